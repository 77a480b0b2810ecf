/*
 * A named competition item with a date, read from a DATE block.
 */
package raltavio.raltavio.data;

import java.util.Date;

public class Schedule extends NamedItem {
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
