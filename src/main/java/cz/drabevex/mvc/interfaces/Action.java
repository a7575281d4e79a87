/*
 * A page component that also reports its action name.
 */
package cz.drabevex.mvc.interfaces;

public interface Action extends Component {

	String actionName();

}
