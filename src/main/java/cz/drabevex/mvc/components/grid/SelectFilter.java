package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.filters.SimpleListFilter;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.ListContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Filtr seznamu, ktery nastavi vlastnost filtru: parametry [vlastnost, hodnota(, text)] jdou do
 * SimpleListFilter.parse. Jmeno akce je jmeno tagu.
 */
public class SelectFilter extends ActionElement implements BeanFilter<Object, SimpleListFilter> {

	@Override
	public void init(final ListContextApi<Object> context, final SimpleListFilter filter) {
	}

	@Override
	public boolean process(final ListContextApi<Object> context, final SimpleListFilter filter,
			final String[] properties, final Messages messages) {
		return filter.parse(properties);
	}

}
