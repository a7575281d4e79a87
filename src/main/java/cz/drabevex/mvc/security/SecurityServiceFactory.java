/*
 * Hands out one shared, stateless SecurityService backed by Spring Security. Each call reads the
 * Authentication of the calling thread's SecurityContextHolder, returning null when no one is
 * authenticated, and the full name is simply the username.
 */
package cz.drabevex.mvc.security;

import cz.drabevex.mvc.interfaces.SecurityService;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public final class SecurityServiceFactory {

	private static final SecurityService SERVICE = new SecurityService() {

		@Override
		public String authenticatedUserUsername() {
			final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			return auth == null ? null : auth.getName();
		}

		@Override
		public String authenticatedUserFullName() {
			return authenticatedUserUsername();
		}
	};

	private SecurityServiceFactory() {
	}

	/**
	 * Service prihlaseneho uzivatele podle Spring Security.
	 */
	public static SecurityService get() {
		return SERVICE;
	}

}
