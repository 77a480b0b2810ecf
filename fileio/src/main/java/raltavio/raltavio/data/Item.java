package raltavio.raltavio.data;

/**
 * An entity of a competition: its own key and the competition's.
 */
public class Item {
    private Integer pk;
    private Integer compPk;

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public Integer getCompPk() {
        return compPk;
    }

    public void setCompPk(Integer compPk) {
        this.compPk = compPk;
    }
}
