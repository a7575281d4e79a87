package cz.drabevex.mvc.messages;

/**
 * Tentyz bean ma otevreny k editaci jiny uzivatel.
 */
public class ConcurrentBeanAccessWarning extends WarningMessage {

	public ConcurrentBeanAccessWarning(final String userName) {
		super("warnings.bean.concurrent.access", userName);
	}

}
