package server;

import java.io.IOException;

/**
 * The app store's update endpoint: the newest version of a package, from data/app_versions.txt
 * (one line per package: package name, newest version code, download URL), or not found.
 */
class AppStore {

    static String newest(String packageName) throws IOException {
        for (String line : StubServer.data("app_versions.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && f[0].equals(packageName)) {
                return "{\"packageName\":\"" + f[0] + "\",\"versionCode\":" + f[1] + ",\"downloadUrl\":\"" + f[2] + "\"}";
            }
        }
        return null;
    }
}
