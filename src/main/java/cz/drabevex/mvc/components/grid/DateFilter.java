package cz.drabevex.mvc.components.grid;

/**
 * Inherits SelectFilter unchanged, so process hands the parameters to SimpleListFilter.parse.
 */
public class DateFilter extends SelectFilter {

}
