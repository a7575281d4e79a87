package cz.drabevex.mvc.messages;

/**
 * Zobrazeny bean mezitim zmenil jiny formular.
 */
public class SimultaneousModificationWarning extends WarningMessage {

	public SimultaneousModificationWarning() {
		super("warnings.bean.simultaneous.modification");
	}

}
