/*
 * Reports the authenticated user's username and full name, one method each.
 */
package cz.drabevex.mvc.interfaces;

public interface SecurityService {

	String authenticatedUserUsername();

	String authenticatedUserFullName();

}
