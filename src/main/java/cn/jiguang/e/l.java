/*
 * Finds services in other installed packages that answer a shared intent action and pass a
 * per-package check, and starts a background task that receives a time value. access$2100 asks the
 * PackageManager for services matching JCoreInterface.a_4. It keeps only exported, enabled
 * services outside the package cn.jiguang.b.a_2.c_3 whose package passes the private
 * a(PackageManager, String) check, and returns them as ComponentNames. Every log call uses z[2] as
 * its first argument, and all other messages also come from the string table z.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.d;

import java.util.ArrayList;
import java.util.List;

public final class l {
    static final String[] z;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so position 7 uses the case 2 key and position 10 the case 0 key.
                switch (pos % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            // Interning lets identical entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    /**
     * Returns null, not an empty list, when the context is null or when no service matches the
     * action. A non-null result may still be empty if every match is filtered out, and duplicates
     * are not removed.
     */
    static List access$2100(Context context) {
        d.c(z[2], z[13]);
        if (context == null) {
            d.g(z[2], z[11]);
            return null;
        }
        ArrayList arrayList = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(JCoreInterface.a_4);
        List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
        // The query result can be null or empty, and both cases return null.
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            return null;
        }
        for (int i = 0; i < queryIntentServices.size(); i++) {
            ResolveInfo resolveInfo = queryIntentServices.get(i);
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            String name = resolveInfo.serviceInfo.name;
            String packageName = resolveInfo.serviceInfo.packageName;
            if (name != null && packageName != null && !TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(packageName)) {
                    // Non-exported or disabled services are skipped first, so the package check
                    // below runs only for candidates other packages could start.
                    if (!serviceInfo.exported || !serviceInfo.enabled) {
                        continue;
                    } else if (!cn.jiguang.b.a_2.c_3.equals(packageName)) {
                        // The package test runs once per matching service, so a package with
                        // several matching services is checked and added several times.
                        if (a(packageManager, packageName)) {
                            d.c(z[2], z[12] + packageName + "" + name + "");
                            arrayList.add(new ComponentName(packageName, name));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public static void a(Context context, long time) {
        try {
            d.c(z[2], z[14]);
            // The time and context go to m on a new thread, so this method returns before that
            // work runs.
            new Thread(new m(time, context)).start();
        } catch (OutOfMemoryError e) {
            d.g(z[2], z[15]);
        }
    }

    // Accepts a package only if it holds the permission, declares the service and has a 24-character meta-data value.
    private static boolean a(PackageManager packageManager, String packageName) {
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            d.c(z[2], z[10]);
            return false;
        }
        try {
            // The permission checked is the package name followed by the suffix z[6], so each
            // package is checked against its own permission name.
            String permission = packageName + z[6];
            int checkPermission = packageManager.checkPermission(permission, packageName);
            // Flag 128 is PackageManager.GET_META_DATA, and without it metaData is not filled in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return false;
            }
            String string = applicationInfo.metaData.getString(z[8]);
            Intent intent = new Intent();
            // An explicit intent naming class z[4] inside that package resolves only if the
            // package declares that service.
            intent.setClassName(packageName, z[4]);
            List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
            d.e(z[2], z[7] + checkPermission + z[9] + string + z[3] + (queryIntentServices == null ? z[5] : Integer.valueOf(queryIntentServices.size())));
            // checkPermission must equal 0, PERMISSION_GRANTED. The meta-data value must be
            // exactly 24 characters, so a 23- or 25-character value is rejected.
            if (checkPermission != 0 || queryIntentServices == null || queryIntentServices.size() == 0 || TextUtils.isEmpty(string) || string.length() != 24) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            d.g(z[2], z[0] + packageName);
            return false;
        } catch (Exception e) {
            d.g(z[2], z[1] + e);
            return false;
        }
    }
}
