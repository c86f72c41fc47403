/*
 * Loads a map from module names to string arrays out of a JSON asset. The file is read line by
 * line into one string and parsed by Gson as an object of objects. Only the inner object under the
 * key "modulePackages" is kept. Parse or read failures and a missing key all yield an empty map
 * instead of null.
 */
package app.intent;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.util.StreamUtils;
import app.util3.LogUtil;

public class ModuleSignatureLoader {
    public static HashMap<String, String[]> loadModuleSignatures(Context context) {
        String signatureFile = "configParam/module_signature.json";
        return parseModulePackages(context, signatureFile);
    }

    // 解析json为map
    public static HashMap<String, String[]> parseModulePackages(
        Context context, String jsonFilePath) {
        String modulePackagesKey = "modulePackages";
        StringBuilder builder = new StringBuilder();
        HashMap<String, String[]> modulePackageNamesMap = null;
        BufferedReader reader = null;
        // Lines are joined without separators, which is harmless for JSON because line breaks only
        // act as whitespace between tokens. context must be non-null, since a null one throws a
        // NullPointerException that none of the catch clauses handle.
        try {
            AssetManager assetManager = context.getAssets();
            reader =
                new BufferedReader(
                    new InputStreamReader(assetManager.open(jsonFilePath), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            Type type = new TypeToken<HashMap<String, HashMap<String, String[]>>>() {}.getType();
            HashMap<String, HashMap<String, String[]>> itemMap =
                new Gson().fromJson(builder.toString(), type);
            if (itemMap != null) {
                modulePackageNamesMap = itemMap.get(modulePackagesKey);
            }
        } catch (JsonSyntaxException | IOException e) {
            LogUtil.logError("ModulePackageNamesUtil", "parseModulePackageNamesJson error.");
            return new HashMap<String, String[]>();
        } finally {
            // Runs on every path, including the early return from the catch, so the asset reader
            // is released either way.
            StreamUtils.closeStream(reader);
        }
        if (modulePackageNamesMap == null) {
            modulePackageNamesMap = new HashMap<String, String[]>();
        }
        return modulePackageNamesMap;
    }
}
