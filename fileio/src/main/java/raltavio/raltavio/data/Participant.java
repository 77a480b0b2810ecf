/*
 * A competition item named by separate last and first names; ParticipantLoader stores a file's
 * NAME block as the last name.
 */
package raltavio.raltavio.data;

public class Participant extends Item {
    private String lastName;
    private String firstName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
