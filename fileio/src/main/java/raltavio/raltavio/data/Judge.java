/*
 * A judge has only its name and keys, the same as any NamedItem.
 */
package raltavio.raltavio.data;

public class Judge extends NamedItem {
}
