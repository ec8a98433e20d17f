/*
 * Selects a JSON or XML parser by a type code at construction and forwards each IDataPaser call to
 * it unchanged, so callers pick the format once and then parse strings or streams into new or
 * existing objects.
 */
package com.peltelix.network.parse;

import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.peltelix.network.parse.parse.xml.XmlParseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataParseFactory implements IDataPaser {
	public static final int DATA_PARSE_JSON = 1;
	/**
	 * Shifted bit, so XML is 2 and JSON 1; the switch tests the codes for equality, not as masks.
	 */
	public static final int DATA_PARSE_XML = DATA_PARSE_JSON << 1;
	/**
	 * Chosen once in the constructor and never replaced.
	 */
	private IDataPaser mDataPaser = null;

	public DataParseFactory(int dataType) {
		switch (dataType) {
		case DATA_PARSE_JSON:
			mDataPaser = new JsonParseHelper();
			break;
		case DATA_PARSE_XML:
			mDataPaser = new XmlParseHelper();
			break;

		// Other codes, such as 0 or 3, match no case and select no parser.
		default:
			break;
		}
	}

	@Override
	public <T> T doParse(String jsonStr, Class<T> resultCls)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		return mDataPaser.doParse(jsonStr, resultCls);
	}

	@Override
	public <T> T doParse(String jsonStr, T object) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		return mDataPaser.doParse(jsonStr, object);
	}

	@Override
	public <T> T doParse(InputStream is, Class<T> resultCls) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		return mDataPaser.doParse(is, resultCls);
	}

	@Override
	public <T> T doParse(InputStream is, T object) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		return mDataPaser.doParse(is, object);
	}

	/**
	 * The callback is passed through to the chosen parser rather than kept here.
	 */
	@Override
	public void setParseObjectComplete(IParseObjectComplete objComplete) {
		mDataPaser.setParseObjectComplete(objComplete);
	}
}
