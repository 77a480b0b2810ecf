package raltavio.raltavio.data;

/**
 * An entity of a competition that has a name.
 */
public class NamedItem extends Item {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
