package cz.drabevex.mvc.dwr;

import org.directwebremoting.convert.BeanConverter;

/**
 * DWR prevodnik trid s @DataTransferObject: prenasi jejich vlastnosti jako bean.
 */
public class MVCBeanConverter extends BeanConverter {

}
