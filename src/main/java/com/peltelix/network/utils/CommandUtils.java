/*
 * Static shortcuts that delegate to AnnotationParseHelper to build an HTTP command from an object,
 * defaulting the command class to HttpCommand.
 */
package com.peltelix.network.utils;

import com.peltelix.network.annotation.http.AnnotationParseHelper;
import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;

public class CommandUtils {
	public static <T> AbsHttpCommand createHttpCommand(T pT) throws IllegalAccessException,
			InstantiationException {
		return AnnotationParseHelper.createHttpCommand(pT, HttpCommand.class);
	}

	/**
	 * Lets the caller choose the AbsHttpCommand subclass; pT is passed through unchanged.
	 */
	public static <T, W extends AbsHttpCommand> AbsHttpCommand createHttpCommand(T pT,
																				 Class<W> pClass)
			throws IllegalAccessException, InstantiationException {
		return AnnotationParseHelper.createHttpCommand(pT, pClass);
	}
}
