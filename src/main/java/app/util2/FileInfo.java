/*
 * Holds a creation time string and a size, mapped by Gson.
 */
package app.util2;

import com.google.gson.annotations.SerializedName;

public class FileInfo {
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("size")
    public long size;
}
