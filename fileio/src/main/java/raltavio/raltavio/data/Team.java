/*
 * A team has only its name and keys, the same as any NamedItem.
 */
package raltavio.raltavio.data;

public class Team extends NamedItem {
}
