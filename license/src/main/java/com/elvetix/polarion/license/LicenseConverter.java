package com.elvetix.polarion.license;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serialization of a license to JSON. The format of a single
 * field is "product": "ProductXYZ"
 *
 * This class will generate a JSON from a license
 *
 */
public class LicenseConverter implements JsonSerializer<License> {

  /* ---------------------------------------------------------------------------
   * Serialization of the license object
   * --------------------------------------------------------------------------- */
  @Override
  public JsonElement serialize(License lic, Type type, JsonSerializationContext context) {
    JsonObject object = new JsonObject();

    object.addProperty("product", lic.getProduct());
    object.addProperty("licenseType", lic.getLicenseType());
    object.addProperty("concurrentFullAccessUsers", lic.getConcurrentFullAccessUsers());
    object.addProperty("concurrentLimitedAccessUsers", lic.getConcurrentLimitedAccessUsers());
    object.addProperty("dateUpdate", lic.getDateUpdate().toString());
    object.addProperty("dateExpire", lic.getDateExpire().toString());
    object.addProperty("hostName", lic.getHostName().toString());
    object.addProperty("licenseVersion", lic.getLicenseVersion());
    return object;
  }

}
