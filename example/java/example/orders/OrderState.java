/*
 * Order states; ordinals are used by OrderFilter ids and OrderService seeding.
 */
package example.orders;

public enum OrderState {
	NEW, SENT, PAID
}
