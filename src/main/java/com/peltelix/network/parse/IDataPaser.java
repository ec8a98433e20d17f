/*
 * Common parsing contract for the JSON and XML helpers: input comes as a string or a stream, and
 * output is either a new instance of a class or written into an existing object, plus a callback
 * hook receiving IBeanAbs objects.
 */
package com.peltelix.network.parse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface IDataPaser {
	public <T> T doParse(String jsonStr, Class<T> resultCls) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException;

	/**
	 * Fills the given object instead of creating one; the return value has its type.
	 */
	public <T> T doParse(String jsonStr, T object) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException;

	public <T> T doParse(InputStream is, Class<T> resultCls) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException;

	public <T> T doParse(InputStream is, T object) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException;

	public void setParseObjectComplete(IParseObjectComplete objComplete);
}
