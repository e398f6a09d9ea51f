/*
 * Resolves message codes from a Spring resource bundle, taking the locale from LocaleContextHolder
 * so callers pass only a code and optional arguments.
 */
package com.belrevex.enpoint.impl;

import com.belrevex.enpoint.MessageHolder;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Messages from a resource bundle, in the locale that JsonBrokerServlet put in LocaleContextHolder.
 */
public class MessageHolderImpl extends ResourceBundleMessageSource implements MessageHolder {

    @Override
    public String getMessage(String code) {
        return getMessage(code, null);
    }

    @Override
    public String getMessage(String code, Object[] args) {
        // LocaleContextHolder is bound to the current thread and falls back to the default locale
        // when none is set.
        return getMessage(code, args, LocaleContextHolder.getLocale());
    }
}
