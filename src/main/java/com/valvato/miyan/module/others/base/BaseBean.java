/*
 * Base for beans that fill themselves from JSON. Each subclass implements init(JSONObject), and
 * the static helpers create instances by reflection through a no-arg constructor and then call
 * that init. setResponseObject and setResponseObjectList replace a ResponseBean's raw data with
 * one bean or a list of beans, and turn a JSONException into a localized message. toString lists
 * the declared fields by reflection.
 */
package com.valvato.miyan.module.others.base;

import android.text.TextUtils;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.req.ResponseBean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean implements Serializable {
    private static final long serialVersionUID = -8794555252344738677L;

    public BaseBean() {

    }


    public BaseBean(String jsonStr) {
        init(jsonStr);
    }


    public void init(String jsonStr) {
        // Null or empty input is skipped, and malformed JSON is only printed, so the bean keeps
        // whatever its fields already held.
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                init(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void init(JSONObject joObject) throws JSONException;


    @Override
    public String toString() {
        return this.getClass().getName() + getFields(this);
    }

    /**
     * Only fields declared by the runtime class are read, not inherited ones. Each name maps to
     * its value, its type's simple name and its modifier text, and an access failure ends the loop
     * and returns the entries gathered so far.
     */
    private static HashMap<String, Object[]> getFields(Object object) {
        HashMap<String, Object[]> hashMap = new HashMap<String, Object[]>();
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object[] objs = {field.get(object), field.getType().getSimpleName(),
                        Modifier.toString(field.getModifiers())};
                hashMap.put(field.getName(), objs);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    public static void setResponseObject(ResponseBean responseBean, Class<? extends BaseBean> aClass) {
        try {
            // Only a successful response is converted. On a parse error the message is replaced
            // and data keeps its raw value.
            if (responseBean.isSuccess()) {
                responseBean.setData(newInstance(aClass, responseBean.getData().toString()));
            }
        } catch (JSONException e) {
            responseBean.setMessage(MApplication.context.getString(R.string.error_json_resolving));
        }
    }

    public static void setResponseObjectList(ResponseBean responseBean, Class<? extends BaseBean> aClass,
                                             String name) {
        try {
            // Unlike setResponseObject, this runs regardless of isSuccess and expects data to be a
            // String. A non-null name first picks the array stored under that key; for example,
            // name "list" turns {"list":[...]} into [...].
            String dataString = (String) responseBean.getData();
            if (name != null) {
                dataString = new JSONObject(dataString).getString(name);
            }
            responseBean.setData(toModelList(dataString, aClass));
        } catch (JSONException e) {
            responseBean.setMessage(MApplication.context.getString(R.string.error_json_resolving));
        }
    }


    public static BaseBean newInstance(Class<? extends BaseBean> aClass, String response) throws JSONException {
        return response == null ? null : newInstance(aClass, new JSONObject(response));
    }


    public static BaseBean newInstance(Class<? extends BaseBean> aClass, JSONObject result) throws JSONException {
        BaseBean bean = null;
        try {
            // A class without an accessible no-arg constructor leaves bean null, so null is
            // returned without init, and toModelList then adds that null to its list.
            bean = aClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (bean != null) {
            bean.init(result);
        }
        return bean;
    }




    public static ArrayList<? extends BaseBean> toModelList(String listString, Class<? extends BaseBean> aClass)
            throws JSONException {
        ArrayList<BaseBean> arrayList = new ArrayList<BaseBean>();
        // Empty text or a null class yields an empty list, not null. Every array element must be
        // an object, or getJSONObject throws.
        if (!TextUtils.isEmpty(listString) && aClass != null) {
            JSONArray jaList = new JSONArray(listString);
            for (int i = 0; i < jaList.length(); i++) {
                JSONObject jo = jaList.getJSONObject(i);
                arrayList.add(newInstance(aClass, jo));
            }
        }
        return arrayList;
    }


    public static ArrayList<String> toStringList(String listString) throws JSONException {
        return toStringList(listString, null);
    }

    public static ArrayList<String> toStringList(String listString, String key) throws JSONException {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (!TextUtils.isEmpty(listString)) {
            JSONArray jaList = new JSONArray(listString);
            for (int i = 0; i < jaList.length(); i++) {
                // Without a key, each element is read as a string. With a key, each element must
                // be an object, and a missing key gives an empty string from optString.
                arrayList.add(key == null ? jaList.getString(i) : jaList.getJSONObject(i).optString(key));
            }
        }
        return arrayList;
    }

}
