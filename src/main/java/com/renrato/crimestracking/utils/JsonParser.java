/*
 * Turns JSON response text into the app's model objects and Result values through static methods
 * that share no state. The first three Result methods read a "data" member and join its string
 * values into one newline-separated message. They set result to false whenever a value is found
 * and to true when parsing throws, so a body without that shape counts as success. The list
 * methods read a "data" array and hand each element to the matching single-object parser, which
 * copies named keys into fields through the JsonData helpers. Failures are caught and printed
 * rather than thrown, so callers get partial lists or objects instead of exceptions.
 */
package com.renrato.crimestracking.utils;

import com.renrato.crimestracking.model.Amphur;
import com.renrato.crimestracking.model.Calendar;
import com.renrato.crimestracking.model.Case;
import com.renrato.crimestracking.model.Log;
import com.renrato.crimestracking.model.News;
import com.renrato.crimestracking.model.Place;
import com.renrato.crimestracking.model.Police;
import com.renrato.crimestracking.model.Profile;
import com.renrato.crimestracking.model.Province;
import com.renrato.crimestracking.model.Result;
import com.renrato.crimestracking.model.Type;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

  /**
   * Expects "data" to be an object whose values are arrays of messages, and takes only the first
   * string of each. For {"data":{"email":["taken"],"tel":["bad"]}} the message is the two strings
   * joined by a newline, in key-iterator order, and result is false. Any JSONException, such as a
   * missing "data", a non-array value or an empty array, sets result to true and the message to
   * empty, discarding messages already gathered.
   */
  public static Result parseResult(String json) {
    Result result = new Result();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONObject jData = jObject.getJSONObject("data");
      Iterator<String> iteratorData = jData.keys();
      String msg = "";

      // Only the loop body sets result to false, so when "data" has no keys result keeps its
      // Result default.
      while (iteratorData.hasNext()) {
        String key = iteratorData.next();
        JSONArray jArray = jData.getJSONArray(key);
        result.result = false;
        msg += jArray.getString(0) + "\n";
      }
      // The joined text ends in the separator added after the last value, and it goes through
      // UtilApps.removeLast before it is stored.
      msg = UtilApps.removeLast(msg);
      result.message = msg;

    } catch (JSONException e) {
      result.result = true;
      result.message = "";
    }
    return result;
  }

  /**
   * Handles a "data" array of flat objects: every value of every object is read as a string and
   * appended. So [{"a":"x"},{"b":"y","c":"z"}] gives the three lines x, y and z, in key-iterator
   * order within each object. An empty array leaves result at its default. A non-object element,
   * or a value getString cannot read, reports success with an empty message.
   */
  public static Result parseResult2(String json) {
    Result result = new Result();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayImage = jObject.getJSONArray("data");
      String msg = "";
      for (int i = 0; i < jArrayImage.length(); i++) {
        JSONObject jData = jArrayImage.getJSONObject(i);
        Iterator<String> iteratorData = jData.keys();

        while (iteratorData.hasNext()) {
          String key = iteratorData.next();
          result.result = false;
          msg += jData.getString(key) + "\n";
        }
      }

      msg = UtilApps.removeLast(msg);
      result.message = msg;

    } catch (JSONException e) {
      e.printStackTrace();
      result.result = true;
      result.message = "";
    }
    return result;
  }

  /**
   * Like parseResult2, but reads only the first element of the "data" array and ignores later
   * ones. An empty array makes getJSONObject(0) throw, so the method reports success with an empty
   * message.
   */
  public static Result parseResultOrder(String json) {
    Result result = new Result();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jOrder = jObject.getJSONArray("data");

      JSONObject jData = jOrder.getJSONObject(0);
      Iterator<String> iteratorData = jData.keys();
      String msg = "";

      while (iteratorData.hasNext()) {
        String key = iteratorData.next();
        result.result = false;
        msg += jData.getString(key) + "\n";
      }

      msg = UtilApps.removeLast(msg);
      result.message = msg;

    } catch (JSONException e) {
      e.printStackTrace();
      result.result = true;
      result.message = "";
    }
    return result;
  }

  /**
   * Copies the top-level "message" and "error" into the Result, and result is false on both paths
   * whatever the body holds. Text that is not a JSON object yields the fixed message "Error" with
   * error left unset.
   */
  public static Result parseResultLogin(String json) {

    try {

      JSONObject obj = new JSONObject(json);

      Result result = new Result();
      result.message = JsonData.getStringData(obj, "message");
      result.error = JsonData.getStringData(obj, "error");
      result.result = false;
      return result;

    } catch (JSONException e) {
      Result result = new Result();
      result.message = "Error";
      result.result = false;
      return result;
    }

  }

  /**
   * Reads the fields from the top level of the text, not from a "data" member. id is read as an
   * int and every other field as a string. Any JSONException, including malformed text rejected by
   * the constructor, makes the method return null, so callers must check for it.
   */
  public static Profile parseProfile(String json) {

    try {
      JSONObject jData = new JSONObject(json);
      Profile profile = new Profile();
      profile.id = JsonData.getIntData(jData, "id");
      profile.type = JsonData.getStringData(jData, "type");
      profile.code = JsonData.getStringData(jData, "code");
      profile.group_id = JsonData.getStringData(jData, "group_id");
      profile.shop_id = JsonData.getStringData(jData, "shop_id");
      profile.name = JsonData.getStringData(jData, "name");
      profile.tel = JsonData.getStringData(jData, "tel");
      profile.email = JsonData.getStringData(jData, "email");
      profile.username = JsonData.getStringData(jData, "username");
      profile.image = JsonData.getStringData(jData, "image");
      profile.status = JsonData.getStringData(jData, "status");
      profile.current_location = JsonData.getStringData(jData, "current_location");
      profile.remember_token = JsonData.getStringData(jData, "remember_token");
      profile.created_at = JsonData.getStringData(jData, "created_at");
      profile.updated_at = JsonData.getStringData(jData, "updated_at");
      profile.deleted_at = JsonData.getStringData(jData, "deleted_at");
      profile.created_by = JsonData.getStringData(jData, "created_by");
      profile.updated_by = JsonData.getStringData(jData, "updated_by");
      profile.deleted_by = JsonData.getStringData(jData, "deleted_by");
      profile.token = JsonData.getStringData(jData, "token");
      profile.score = JsonData.getStringData(jData, "score");

      return profile;
    } catch (JSONException e) {
      return null;
    }

  }

  /**
   * Resolves a key to a boolean in three steps. A missing key or JSON null gives false. A value
   * getInt accepts also gives false, so 1 and 0 both read as false. Otherwise getBoolean decides,
   * so true gives true, and a value it also rejects falls back to false.
   */
  public static boolean getBooleanData(JSONObject obj, String key) {

    boolean data = false;

    try {
      if (obj.isNull(key)) {
        return data;
      }
      // integer values are treated as false
      obj.getInt(key);
      return data;
    } catch (JSONException e) {
      try {
        data = obj.getBoolean(key);
      } catch (JSONException e2) {
      }
      return data;
    }
  }

  /**
   * Each element of the "data" array becomes one Type through parseType. A JSONException, such as
   * a missing array or a non-object element, ends the loop. The method then returns the items
   * parsed before it, possibly an empty list but never null, since the list is created before the
   * try.
   */
  public static ArrayList<Type> parseTypeList(String json) {
    ArrayList<Type> types = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Type object = parseType(jArrayPosts.getJSONObject(i));
        types.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return types;
  }

  /**
   * Catches every Exception, not only JSONException, and returns the object with whatever fields
   * were set before the failure, so the result is never null.
   */
  public static Type parseType(JSONObject jData) {

    Type object = new Type();
    try {
      object.id = JsonData.getIntData(jData, "id");
      object.name = JsonData.getStringData(jData, "name");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * A failing element stops the list at that point; it is not skipped, so later elements are lost
   * too.
   */
  public static ArrayList<Place> parsePlaceList(String json) {
    ArrayList<Place> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Place object = parsePlace(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * Province and amphur appear both as names and as string ids, the same type that
   * Province.province_id and Amphur.amphur_id are read as.
   */
  public static Place parsePlace(JSONObject jData) {

    Place object = new Place();
    try {
      object.id = JsonData.getIntData(jData, "id");
      object.code = JsonData.getStringData(jData, "code");
      object.name = JsonData.getStringData(jData, "name");
      object.type = JsonData.getStringData(jData, "type");
      object.tag = JsonData.getStringData(jData, "tag");
      object.province = JsonData.getStringData(jData, "province");
      object.amphur = JsonData.getStringData(jData, "amphur");
      object.province_id = JsonData.getStringData(jData, "province_id");
      object.amphur_id = JsonData.getStringData(jData, "amphur_id");
      object.opendate = JsonData.getStringData(jData, "opendate");
      object.address = JsonData.getStringData(jData, "address");
      object.tel = JsonData.getStringData(jData, "tel");
      object.lat = JsonData.getStringData(jData, "lat");
      // The longitude comes from the JSON key "long", not "lng".
      object.lng = JsonData.getStringData(jData, "long");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * Entries keep the order of the "data" array.
   */
  public static ArrayList<Province> parseProvinceList(String json) {
    ArrayList<Province> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Province object = parseProvince(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * Only these two string fields are read; any other keys in the element are ignored.
   */
  public static Province parseProvince(JSONObject jData) {

    Province object = new Province();
    try {
      object.province_id = JsonData.getStringData(jData, "province_id");
      object.province_name_th = JsonData.getStringData(jData, "province_name_th");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<Amphur> parseAmphurList(String json) {
    ArrayList<Amphur> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Amphur object = parseAmphur(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * Each amphur carries a province_id string, the same key parseProvince reads, which ties it to a
   * province.
   */
  public static Amphur parseAmphur(JSONObject jData) {

    Amphur object = new Amphur();
    try {
      object.amphur_id = JsonData.getStringData(jData, "amphur_id");
      object.amphur_name = JsonData.getStringData(jData, "amphur_name");
      object.province_id = JsonData.getStringData(jData, "province_id");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<News> parseNewsList(String json) {
    ArrayList<News> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        News object = parseNews(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * id is read as a string here, unlike the int ids of Type, Place, Profile and Log.
   */
  public static News parseNews(JSONObject jData) {

    News object = new News();
    try {
      object.id = JsonData.getStringData(jData, "id");
      object.title = JsonData.getStringData(jData, "title");
      object.subject = JsonData.getStringData(jData, "subject");
      object.img = JsonData.getStringData(jData, "img");
      object.created_date = JsonData.getStringData(jData, "created_date");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<Police> parsePoliceList(String json) {
    ArrayList<Police> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Police object = parsePolice(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * As in parsePlace, the longitude is taken from the "long" key.
   */
  public static Police parsePolice(JSONObject jData) {

    Police object = new Police();
    try {
      object.id = JsonData.getStringData(jData, "id");
      object.name = JsonData.getStringData(jData, "name");
      object.address = JsonData.getStringData(jData, "address");
      object.lat = JsonData.getStringData(jData, "lat");
      object.lng = JsonData.getStringData(jData, "long");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<Calendar> parseCalendarList(String json) {
    ArrayList<Calendar> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Calendar object = parseCalendar(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * All ten pdar_ fields are read as strings, including pdar_date and pdar_time, so no date
   * parsing happens here.
   */
  public static Calendar parseCalendar(JSONObject jData) {

    Calendar object = new Calendar();
    try {
      object.pdar_booknum = JsonData.getStringData(jData, "pdar_booknum");
      object.pdar_number = JsonData.getStringData(jData, "pdar_number");
      object.pdar_no = JsonData.getStringData(jData, "pdar_no");
      object.pdar_type = JsonData.getStringData(jData, "pdar_type");
      object.pdar_caseno = JsonData.getStringData(jData, "pdar_caseno");
      object.pdar_date = JsonData.getStringData(jData, "pdar_date");
      object.pdar_time = JsonData.getStringData(jData, "pdar_time");
      object.pdar_station = JsonData.getStringData(jData, "pdar_station");
      object.pdar_station_phone = JsonData.getStringData(jData, "pdar_station_phone");
      object.pdar_detail = JsonData.getStringData(jData, "pdar_detail");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<Case> parseCaseList(String json) {
    ArrayList<Case> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Case object = parseCase(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * All eleven crimes_ fields are kept as strings; a failure partway through leaves the later
   * fields at their defaults.
   */
  public static Case parseCase(JSONObject jData) {

    Case object = new Case();
    try {
      object.crimes_status = JsonData.getStringData(jData, "crimes_status");
      object.crimes_update_date = JsonData.getStringData(jData, "crimes_update_date");
      object.crimes_ccid = JsonData.getStringData(jData, "crimes_ccid");
      object.crimes_caseno = JsonData.getStringData(jData, "crimes_caseno");
      object.crimes_date = JsonData.getStringData(jData, "crimes_date");
      object.crimes_time = JsonData.getStringData(jData, "crimes_time");
      object.crimes_station = JsonData.getStringData(jData, "crimes_station");
      object.crimes_section = JsonData.getStringData(jData, "crimes_section");
      object.crimes_station_phone = JsonData.getStringData(jData, "crimes_station_phone");
      object.crimes_case = JsonData.getStringData(jData, "crimes_case");
      object.crimes_suspect = JsonData.getStringData(jData, "crimes_suspect");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<Log> parseLogList(String json) {
    ArrayList<Log> datas = new ArrayList<>();
    try {
      JSONObject jObject = new JSONObject(json);
      JSONArray jArrayPosts = jObject.getJSONArray("data");

      for (int i = 0; i < jArrayPosts.length(); i++) {
        Log object = parseLog(jArrayPosts.getJSONObject(i));
        datas.add(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return datas;
  }

  /**
   * id is the only int field, and the reads run in order, so if reading id throws, every later
   * field stays unset.
   */
  public static Log parseLog(JSONObject jData) {

    Log object = new Log();
    try {
      object.id = JsonData.getIntData(jData, "id");
      object.log_date = JsonData.getStringData(jData, "log_date");
      object.idcard = JsonData.getStringData(jData, "idcard");
      object.crimes_id = JsonData.getStringData(jData, "crimes_id");
      object.status_magenta = JsonData.getStringData(jData, "status_magenta");
      object.crimes_type = JsonData.getStringData(jData, "crimes_type");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

}
