/*
 * Page context for one bean: holds the current bean and render mode, and declares the create,
 * validate, save, copy, delete and next/previous steps.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

public interface BeanContextApi<B> extends PageContextApi {

	B getBean();

	@Deprecated
	void populate(B bean);

	void setRender(int render);

	void invokeCreateMethod();

	Messages invokeValidator();

	void invokeSaveMethod();

	void addSaveSuccessMessage();

	void invokeCopyMethod();

	void invokeDeleteMethod();

	void addDeleteSuccessMessage();

	void loadNextBean();

	void loadPrevBean();

}
