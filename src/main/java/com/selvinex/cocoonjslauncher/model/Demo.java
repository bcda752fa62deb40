/*
 * Holds one demo's fields and turns them into a ContentValues row for the Demos table. Keys come
 * from DemosContentProvider's column-name constants, so the row lines up with the table that
 * DatabaseHelper creates. The runtimes map has no matching SQL type, so Gson stores it as a JSON
 * string in a single column.
 */
package com.selvinex.cocoonjslauncher.model;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;

import java.util.Map;

public class Demo {

    public String id;
    public String name;
    public String short_description;
    public String description;
    public String launcherMinVersion;
    public String launcherMaxVersion;
    /**
     * Left null unless assigned, and toContentValues writes that null into the orientation column
     * as it is.
     */
    public String orientation = null;
    public String deviceType;
    public String versionId;
    public String path;
    public String image;
    public Map<String, Boolean> runtimes;

    /**
     * Maps each field to one column; id goes into _id, the primary key, so the provider's
     * replace() overwrites an earlier row that has the same id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(DemosContentProvider.DEMO_ID_COLUMN, this.id);
        values.put(DemosContentProvider.DEMO_NAME_COLUMN, this.name);
        values.put(DemosContentProvider.DEMO_SHORT_DESCRIPTION_COLUMN, this.short_description);
        values.put(DemosContentProvider.DEMO_LONG_DESCRIPTION_COLUMN, this.description);
        values.put(DemosContentProvider.DEMO_MIN_VERSION_COLUMN, this.launcherMinVersion);
        values.put(DemosContentProvider.DEMO_MAX_VERSION_COLUMN, this.launcherMaxVersion);
        values.put(DemosContentProvider.DEMO_ORIENTATION_COLUMN, this.orientation);
        values.put(DemosContentProvider.DEMO_DEVICE_TYPE_COLUMN, this.deviceType);
        values.put(DemosContentProvider.DEMO_VERSION_ID_COLUMN, this.versionId);
        // path and image are stored under the zip_url and image_url columns.
        values.put(DemosContentProvider.DEMO_ZIP_URL_COLUMN, this.path);
        values.put(DemosContentProvider.DEMO_IMAGE_URL_COLUMN, this.image);
        // Runtimes are stored as a single text column, serialized as JSON by Gson.
        values.put(DemosContentProvider.DEMO_RUNTIMES_COLUMN, new Gson().toJson(this.runtimes));

        return values;
    }

}
