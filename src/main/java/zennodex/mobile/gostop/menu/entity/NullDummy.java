/*
 * Empty class with no fields or methods; it holds no behaviour.
 */
package zennodex.mobile.gostop.menu.entity;

public class NullDummy {
}
