/*
 * A competition item with a name and keys, and nothing more.
 */
package raltavio.raltavio.data;

public class EventGroup extends NamedItem {
}
