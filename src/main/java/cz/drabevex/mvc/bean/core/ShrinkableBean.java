package cz.drabevex.mvc.bean.core;

import java.util.Set;

/**
 * Bean, ktery umi zahodit hodnoty vlastnosti mimo zadanou mnozinu.
 */
public interface ShrinkableBean {

	void filter(Set<String> properties);

}
