/*
 * Parses JSON text into a caller's object by driving a Bean wrapper built for that object.
 * initBean wraps the result object and keeps the wrapper and its creator map in fields.
 * doParseObject then walks the wrapper's registered keys and type codes, reads each typed value
 * from the JSONObject and passes it to setValue. Nested objects get a wrapper from the creator
 * map, arrays go through doPaseArray, and map fields go through doParseObjectMap and
 * doPaseArrayMap, which look up type info by an offset counter. Each parse replaces the previous
 * one's state, and the InputStream overloads always throw.
 */
package com.peltelix.network.parse.parse.json;

import com.peltelix.network.annotation.parse.BeanAnnotationParseHelper;
import com.peltelix.network.parse.IDataPaser;
import com.peltelix.network.parse.IParseObjectComplete;
import com.peltelix.network.parse.beans.IBeanAbs;
import com.peltelix.network.parse.beans.IBeanCreator;
import com.peltelix.network.parse.beans.def.Bean;
import com.peltelix.network.parse.beans.def.ListBean;
import com.peltelix.network.parse.beans.def.MapBean;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper implements IDataPaser {
	/**
	 * Creators for nested beans, keyed by field name or, inside map fields, by parentKey_offset
	 * such as "m_0". Each initBean replaces this map.
	 */
	private	    HashMap<String, IBeanCreator<?>> mBeanCreators		= null;
	private     IBeanAbs						mBeansContainer		= null;
	/**
	 * Optional callback that runs at the end of every doParseObject call, nested ones included,
	 * but not at the end of doParseObjectMap or doPaseArrayMap.
	 */
	private		IParseObjectComplete		mIParseObjectComplete = null;
	public JsonParseHelper() {
	}

	/**
	 * Makes another instance of the current container's class through its no-argument constructor.
	 * On failure it prints the stack trace and returns null.
	 */
	private IBeanAbs createNewClass() {
		try {
			Class<?> cls = Class.forName(getBeanClassName());
			return (IBeanAbs) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> List<T> doParseArray(String jsonStrArray, Class<T> cls)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, JSONException {
		JSONArray jsonArray = new JSONArray(jsonStrArray);

		int leng = jsonArray.length();

		List<T> result = new ArrayList<T>();
		// initBean runs once per element, so mBeansContainer points at that element's wrapper
		// while doParseObject fills it, and afterwards still points at the last one. Non-object
		// elements are added unchanged: "[{...}, 5]" yields a filled object followed by the
		// Integer 5.
		for (int i = 0; i < leng; ++i) {
			@SuppressWarnings("unchecked")
			T obj = (T) initBean(cls);

			Object object = jsonArray.get(i);

			if (object instanceof JSONObject) {
				doParseObject((JSONObject) object, mBeansContainer);
				result.add(obj);
			} else {
				result.add((T) object);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> doParseArray(String jsonStrArray, T container)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, JSONException {
		// Only the container's class is used; the container itself is not filled.
		return doParseArray(jsonStrArray, (Class<T>) container.getClass());
	}

	private void doParse(String jsonStr) {
		// initBean must run before this, or it throws.
		if (mBeansContainer == null) throw new IllegalStateException("initBean first");
		try {
			doParseObject(new JSONObject(jsonStr), mBeansContainer);
		} catch (JSONException e) {
			// sneakyThrow lets the JSONException escape, unchanged, from the public doParse
			// overloads, which don't declare it.
			throw JsonParseHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	private void doParse(InputStream is) {
		throw new IllegalArgumentException("not support api");
	}

	private String getBeanClassName() {
		return mBeansContainer.getClass().getName();
	}

	protected <T> T createResultObject(Class<T> cls)
			throws IllegalAccessException, InstantiationException {
		return cls.newInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T doParse(InputStream is, Class<T> cls)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		T obj = (T) initBean(cls);
		doParse(is);

		return obj;
	}

	private <T> T initBean(Class<T> cls) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {

		return initBean(createResultObject(cls));
	}

	private <T> T initBean(T obj) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Bean bc;
		// An object that is already a wrapper must be a Bean, because it is cast directly. Any
		// other object is wrapped by BeanAnnotationParseHelper.createBean.
		if (obj instanceof IBeanAbs) {
			bc = (Bean) obj;
		} else {
			bc = BeanAnnotationParseHelper.createBean(obj);
		}
		mBeanCreators = bc.getBeanCreator();
		mBeansContainer = bc;
		return obj;
	}

	@Override
	public <T> T doParse(String jsonStr, Class<T> cls)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		T obj = (T) initBean(cls);
		doParse(jsonStr);
		return obj;
	}

	@Override
	public <T> T doParse(InputStream is, T t) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		T obj = (T) initBean(t);
		doParse(is);
		return obj;
	}

	@Override
	public <T> T doParse(String jsonStr, T t) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		T obj = (T) initBean(t);
		doParse(jsonStr);
		return obj;
	}

	/**
	 * Walks the JSON object's own keys instead of registered ones. Null values are skipped, and a
	 * nested object gets a new container that is registered before it is filled. A failure on one
	 * key is printed and the other keys still run.
	 */
	private void doParseObjectByJsonKeys(JSONObject jsonObj, IBeanAbs bean) {
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			final String key = it.next();
			try {
				if(jsonObj.isNull(key)) {
					continue;
				}
				
				Object object;
				object = jsonObj.get(key);
				if (object instanceof JSONObject) {
					IBeanAbs bo = createNewClass();
					if (bo != null) {
						bean.setValue(key, bo);
						doParseObject((JSONObject) object, bo);
					}
				} else if (object instanceof JSONArray) {
					doParseObjArrayKey((JSONArray) object, bean, key);
				} else {
					bean.setValue(key, object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void doParseObjArrayKey(JSONArray jsonArr, IBeanAbs bean, String rootKey)
			throws JSONException {

		int leng = jsonArr.length();
		for (int i = 0; i < leng; ++i) {
			Object object = jsonArr.get(i);
			// Each element gets its own new container registered under rootKey. Scalars are stored
			// as strings under their index, such as "0" and "1".
			final String key = "" + i;
			IBeanAbs b = createNewClass();
			bean.setValue(rootKey, b);

			if (object instanceof JSONObject) {
				doParseObjectByJsonKeys((JSONObject) object, b);
			} else if (object instanceof JSONArray) {
				doParseObjArrayKey((JSONArray) object, b, rootKey);
			} else {
				b.setValue(key, object.toString());
			}
		}
	}

	private void doPaseArray(JSONArray jsonArr, IBeanAbs beanContainer,
			String keyForArrayValue) throws JSONException {
		int leng = jsonArr.length();
		Object obj;
		for (int i = 0; i < leng; ++i) {

			obj = jsonArr.get(i);

			if (obj instanceof JSONObject) {
				// An object element is skipped unless a creator is registered under the array's
				// key. Scalar elements go straight to setValue, which for a Bean appends them to
				// the list field: ["a","b"] under "tags" appends "a" and then "b".
				if (mBeanCreators.get(keyForArrayValue) == null) {
					continue;
				}
				JSONObject innerObj = (JSONObject) obj;
				IBeanAbs b = mBeanCreators.get(keyForArrayValue).create();
				// The child is registered before it is filled, so the parent holds the same
				// instance that doParseObject then writes into.
				beanContainer.setValue(keyForArrayValue, b);
				doParseObject(innerObj, b);
			} else {
				beanContainer.setValue(keyForArrayValue, obj);
			}
		}
	}

	private void doParseObject(JSONObject jsonObj, IBeanAbs beanContainer)
			throws JSONException {
		// Iterates the container's registered keys, not the JSON keys, so unregistered JSON keys
		// are ignored, and isNull also skips keys missing from the JSON. A value of the wrong JSON
		// type makes the getter throw a JSONException that propagates out of this call.
		HashMap<String, Integer> keyValue = beanContainer.getAllBeansKeys();
		Iterator<String> it = keyValue.keySet().iterator();
		Object object;
		while (it.hasNext()) {
			String key = it.next();
			switch (keyValue.get(key)) {
			case 0: // int
				if(jsonObj.isNull(key)) {
					continue;
				}
				object = jsonObj.getInt(key);
				break;
			case 1: // string
				if(jsonObj.isNull(key)) {
					continue;
				}
				object = jsonObj.getString(key);
				break;
			case 2: // boolean
				if(jsonObj.isNull(key)) {
					continue;
				}
				object = jsonObj.getBoolean(key);
				break;
			case 3: // long
				if(jsonObj.isNull(key)) {
					continue;
				}
				object = jsonObj.getLong(key);
				break;
			case 4: // object
				if(!jsonObj.isNull(key)) {
					// An object with no creator registered for its key is skipped.
					if (mBeanCreators.get(key) != null) {
						JSONObject innerObj = jsonObj.getJSONObject(key);
						IBeanAbs putObj = mBeanCreators.get(key).create();
						beanContainer.setValue(key, putObj);
						doParseObject(innerObj, putObj);
					}
				}
				continue;
			case 5: // array
				if(!jsonObj.isNull(key)) {
					JSONArray jsonArr = jsonObj.getJSONArray(key);
					doPaseArray(jsonArr, beanContainer, key);
				}
				continue;
			case 6: // double
				if(jsonObj.isNull(key)) {
					continue;
				}
				object = jsonObj.getDouble(key);
				break;
			case 7: // map
				if(!jsonObj.isNull(key)) {
					JSONObject innerObj = jsonObj.getJSONObject(key);
					// Each map field gets a fresh counter. Every map or list level visited under
					// it takes the next offset in depth-first order: a map with two list values
					// uses offset 0 for the map and 1 and 2 for the lists.
					AtomicInteger count = new AtomicInteger(0);
					IBeanAbs putObj = new MapBean((Bean) beanContainer, key);
					beanContainer.setValue(key, putObj);
					doParseObjectMap(innerObj, putObj, key, count);
				}
				continue;
			default:
				continue;
			}
			beanContainer.setValue(key, object);
		}
		if(mIParseObjectComplete != null) {
			mIParseObjectComplete.doComplete(beanContainer);
		}
	}

	/**
	 * Reserves the next offset and reads the type info for parentKey at it; with no type info, the
	 * whole object is skipped. Every value at this level is read with the one child type code, and
	 * bean children need a creator registered under parentKey_offset.
	 */
	private void doParseObjectMap(JSONObject jsonObj, IBeanAbs bean, String parentKey, AtomicInteger offset) throws JSONException {
		Object object;
		int baseIndex = offset.get();
		offset.set(baseIndex + 1);
		String keyForBeanTypeMap = parentKey + "_" + baseIndex;
		IBeanAbs.BeanTypeInfo beanTypeInfo = bean.getBeanTypeInfo(parentKey, baseIndex);
		
		if(beanTypeInfo == null) {
			return;
		}
		
		int childBeanType = beanTypeInfo.getChildBeanType();
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String key = it.next();
			if(jsonObj.isNull(key)) {
				continue;
			}
			
			switch (childBeanType) {
			case 0: // int
				object = jsonObj.getInt(key);
				break;
			case 1: // string
				object = jsonObj.getString(key);
				break;
			case 2: // boolean
				object = jsonObj.getBoolean(key);
				break;
			case 3: // long
				object = jsonObj.getLong(key);
				break;
			case 4: { // bean
				if (mBeanCreators.containsKey(keyForBeanTypeMap)) {
					IBeanAbs putObj = mBeanCreators.get(keyForBeanTypeMap).create();
					bean.setValue(key, putObj);
					doParseObject(jsonObj.getJSONObject(key), putObj);
				}
			}
			continue;
			case 5: { // list
				JSONArray jsonArr = jsonObj.getJSONArray(key);
				IBeanAbs putObj = new ListBean(bean, key);
				bean.setValue(key, putObj);
				doPaseArrayMap(jsonArr, putObj, key, parentKey, offset);
			}
			continue;
			case 6: // double
				object = jsonObj.getDouble(key);
				break;
			case 7: { // map
				// A map nested in a MapBean gets its own HashMap, which the parent stores as the
				// value before it is filled. parentKey and the shared counter carry on, so the
				// nested level takes the next offset.
				IBeanAbs putObj = new MapBean(bean, key);
				bean.setValue(key, putObj);
				doParseObjectMap(jsonObj.getJSONObject(key), putObj, parentKey, offset);
			}
			continue;
			default:
				object = jsonObj.get(key);
				break;
			}
			bean.setValue(key, object);
		}
	}

	private void doPaseArrayMap(JSONArray jsonArr, IBeanAbs beanContainer,
			String key, String parentKey, AtomicInteger offset) throws JSONException {
		// Works like doParseObjectMap over array indexes. It reserves the next offset, skips the
		// whole array when there is no type info at that offset, and reads every element with the
		// one child type code.
		int baseIndex = offset.get();
		offset.set(baseIndex + 1);
		String keyForBeanTypeMap = parentKey + "_" + baseIndex;
		IBeanAbs.BeanTypeInfo beanTypeInfo = beanContainer.getBeanTypeInfo(parentKey, baseIndex);
		if(beanTypeInfo == null) {
			return;
		}
		int childBeanType = beanTypeInfo.getChildBeanType();
		int leng = jsonArr.length();
		Object object;
		for (int i = 0; i < leng; ++i) {
			switch (childBeanType) {
			case 0: // int
				object = jsonArr.getInt(i);
				break;
			case 1: // string
				object = jsonArr.getString(i);
				break;
			case 2: // boolean
				object = jsonArr.getBoolean(i);
				break;
			case 3: // long
				object = jsonArr.getLong(i);
				break;
			case 4: { // bean
				if (mBeanCreators.containsKey(keyForBeanTypeMap)) {
					IBeanAbs putObj = mBeanCreators.get(keyForBeanTypeMap)
						.create();
					// beanContainer is always a ListBean here, and its setValue ignores the key,
					// so elements are appended whichever key is passed.
					beanContainer.setValue(parentKey, putObj);
					doParseObject((JSONObject) jsonArr.get(i), putObj);
				}
			}
			continue;
			case 5: { // list
				JSONArray jsonNext = (JSONArray) jsonArr.get(i);
				IBeanAbs putObj = new ListBean(beanContainer, key);
				beanContainer.setValue(key, putObj);
				doPaseArrayMap(jsonNext, putObj, key, parentKey, offset);
			}
			continue;
			case 6: // double
				object = jsonArr.getDouble(i);
				break;
			case 7: { // map
				IBeanAbs putObj = new MapBean(beanContainer, key);
				beanContainer.setValue(key, putObj);
				doParseObjectMap((JSONObject) jsonArr.get(i), putObj, parentKey, offset);
			}
				continue;
			default:
				object = jsonArr.get(i);
				break;
			}
			beanContainer.setValue(key, object);
		}
	}

	/**
	 * Parses into the current container, so initBean must have run first.
	 */
	public void doPaseArray(JSONArray jsonArr, String keyForArrayValue)
			throws JSONException {
		doPaseArray(jsonArr, mBeansContainer, keyForArrayValue);
	}

	@Override
	public void setParseObjectComplete(IParseObjectComplete complete) {
		mIParseObjectComplete = complete;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the unchecked cast does nothing at run time, so the original
		// exception object is thrown.
		throw (T) thrown;
	}
}
