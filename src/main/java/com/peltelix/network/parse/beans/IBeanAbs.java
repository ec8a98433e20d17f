/*
 * Base for parsed beans whose values are reached by path through the abstract getValue and
 * setValue. Typed getters convert the value's toString text, and the opt variants turn any failure
 * into a caller default. Per-key type records live in a map keyed by key plus type.
 */
package com.peltelix.network.parse.beans;

import java.util.HashMap;

public abstract class IBeanAbs {
    public final static int JSON_INT = 0,
            JSON_STRING = 1,
            JSON_BOOLEAN = 2,
            JSON_LONG = 3,
            JSON_OBJECT = 4,
            JSON_ARRAY = 5,
            JSON_DOUBLE = 6,
            JSON_MAP = 7;
    
	/**
	 * Keys join name and type with an underscore, e.g. key "items" with type 5 is stored under
	 * "items_5".
	 */
	protected HashMap<String, BeanTypeInfo> mBeanTypeInfos = new HashMap<String, BeanTypeInfo>();
	protected HashMap<String, Integer> mAllBeansKeys = new HashMap<String, Integer>();
	
	public HashMap<String, Integer> getAllBeansKeys() {
		return mAllBeansKeys;
	}

	public BeanTypeInfo getBeanTypeInfo(String key, int type) {
		return mBeanTypeInfos.get(key + "_" + type);
	}
	
	public HashMap<String, BeanTypeInfo> getBeanTypeInfos() {
		return mBeanTypeInfos;
	}
	
	public void setBeanTypeInfos(HashMap<String, BeanTypeInfo> beanTypeInfos) {
		mBeanTypeInfos = beanTypeInfos;
	}
	
	/**
	 * Creates the entry on first use, so parent and child types can be set in either order on one
	 * key.
	 */
	public void setParentBeanType(String key, int type, int parentBeanType) {
		BeanTypeInfo bti = mBeanTypeInfos.get(key + "_" + type);
		if (bti == null) {
			bti = new BeanTypeInfo();
			mBeanTypeInfos.put(key + "_" + type, bti);
		}
		
		bti.setParentBeanType(parentBeanType);
	}
	
	public void setChildBeanType(String key, int type, int childBeanType) {
		BeanTypeInfo bti = mBeanTypeInfos.get(key + "_" + type);
		if (bti == null) {
			bti = new BeanTypeInfo();
			mBeanTypeInfos.put(key + "_" + type, bti);
		}
		
		bti.setChildBeanType(childBeanType);
	}
	
	/**
	 * Parses the value's text; a null value or text like "abc" throws, which the opt methods
	 * catch.
	 */
	public int getInt(String key) {
		return Integer.parseInt(getValue(key).toString());
	}
	
	public long getLong(String key) {
		return Long.parseLong(getValue(key).toString());
	}
	
	public double getDouble(String key) {
        return Double.parseDouble(getValue(key).toString());
    }

	/**
	 * Delegates to optString, so unlike the other getters it never throws and returns empty text
	 * on failure.
	 */
	public String getString(String key) {
		return optString(key);
	}
	
	/**
	 * Non-null text other than "true", ignoring case, gives false rather than an error.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getValue(key).toString());
	}
	
	public int optInt(String key, int defaultVlue) {
		try {
			return getInt(key);
		} catch (Exception e) {
			return defaultVlue;
		}
	}
	
	public long optLong(String key, long defaultVlue) {
		try {
			return getLong(key);
		} catch (Exception e) {
			return defaultVlue;
		}
	}
	
	public String optString(String key) {
	    return optString(key, "");
	}
	
	public String optString(String key, String defaultVlue) {
	    String value = "";
        try {
            value = getValue(key).toString();
        } catch (Exception e) {
            return defaultVlue;
        }
        
        if (null == value) {
            return defaultVlue;
        }
        
        return value;
    }
	
	public boolean optBoolean(String key, boolean defaultVlue) {
        try {
            return getBoolean(key);
        } catch (Exception e) {
            return defaultVlue;
        }
    }
	
	public double optDouble(String key, double defaultVlue) {
        try {
            return getDouble(key);
        } catch (Exception e) {
            return defaultVlue;
        }
    }

	/**
	 * Paths here are the keys used by every typed getter above.
	 */
	public abstract Object getValue(String path);
	
	public abstract void setValue(String path, Object value);
	public abstract void setValueAttr(String path, Object value);
	
	public abstract String getRootKey();
	
	public abstract void dump();
	
	public static class BeanTypeInfo {
		/**
		 * Both default to 1, the value of JSON_STRING, until set.
		 */
		private int mParentBeanType = 1;
		private int mChildBeanType = 1;
		
		public int getParentBeanType() {
			return mParentBeanType;
		}
		public void setParentBeanType(int parentBeanType) {
			mParentBeanType = parentBeanType;
		}
		public int getChildBeanType() {
			return mChildBeanType;
		}
		public void setChildBeanType(int childBeanType) {
			mChildBeanType = childBeanType;
		}
	}
}
