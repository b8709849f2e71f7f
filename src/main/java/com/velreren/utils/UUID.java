/*
 * Produces one persistent installation identifier and caches it in static fields for the life of
 * the process. getSaveUDID keeps the ID in an INSTALLATION file in two directories supplied by
 * DeviceUtils, reading whichever exists and writing a new prefixed ID to both when neither does. A
 * new ID comes from the telephony device ID and CPU serial below API 29, or from the OAID on API
 * 29+; when those give nothing it is a random UUID. getUUID strips the H5UUID_KEY prefix before
 * handing the ID to callers.
 */
package com.velreren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;

public class UUID {

    private static final String H5UUID_KEY = "jiamih5_";
    private static final String INSTALLATION = "INSTALLATION";
    private static final String CPU_CMD = "cat /proc/cpuinfo";
    private static final String KEY_WORD = "Serial";

    private static String _UUID = null;
    private static String _saveUUID = null;
    private static String sID = null;
    private static String oaid = null;

    /**
     * Caches the result after the first call, so later changes to the files are not seen. The
     * prefix is removed only when it starts the stored string.
     */
    public static String getUUID(final Context context) {
        if (_UUID == null) {
            String uuid = getSaveUDID(context);
            if (uuid.indexOf(H5UUID_KEY) == 0) {
                uuid = uuid.substring(H5UUID_KEY.length());
            }
            _UUID = uuid;
        }

        return _UUID;
    }

    /**
     * Below API 29 it requires READ_PHONE_STATE and both a non-empty device ID and CPU serial,
     * otherwise the result is null. The UUID's high half is the int sum of the two hash codes
     * (wrapping on overflow) and its low half is their bitwise OR, so hashes 1 and 2 give
     * 00000000-0000-0003-0000-000000000003.
     */
    private static String getUDID(final Context context) {
        String uuid = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String deviceId = readDeviceID(context);
            String cpuId = readCPUSerial();
            if (!deviceId.isEmpty() && !cpuId.isEmpty()) {
                long id = deviceId.hashCode() + cpuId.hashCode();
                uuid = new java.util.UUID(id, deviceId.hashCode() | cpuId.hashCode()).toString().replace(" ", "");
            }
        } else {
            // The OAID is fetched once and reused while it stays non-empty.
            if (oaid == null || TextUtils.equals(oaid, "")) {
                oaid = MiitUtils.getOaid();
            }
            uuid = oaid;
        }

        return uuid;
    }

    /**
     * Returns true when the stored ID begins with H5UUID_KEY, as every ID generated by getSaveUDID
     * does.
     */
    public static boolean isH5UUID(final Context context) {
        boolean isH5UUID = false;
        String curUUID = UUID.getSaveUDID(context);
        if (curUUID.indexOf(H5UUID_KEY) == 0) {
            isH5UUID = true;
        }

        return isH5UUID;
    }

    /**
     * Resolves the save path first, then the copy path, and both calls may create directories. The
     * copy-directory file wins: when it exists it is read, and it is mirrored into the save
     * directory if that file is missing. Only when neither file exists is a new ID generated and
     * written to both. I/O errors are rethrown as RuntimeException.
     */
    public static String getSaveUDID(final Context context) {
        if (_saveUUID == null) {
            String savePath = DeviceUtils.getUserDataSavePath(context);
            String copyPath = DeviceUtils.getUserDataCopyPath(context);
            File installation = new File(copyPath, INSTALLATION);
            File saveInstallation = new File(savePath, INSTALLATION);

            try {
                if (installation.exists()) {
                    _saveUUID = readInstallationFile(installation);
                    if (!saveInstallation.exists()) {
                        writeInstallationFile(saveInstallation, _saveUUID);
                    }
                } else if (!saveInstallation.exists()) {
                    String id = getUDID(context);
                    if (id == null || id.isEmpty()) {
                        id = getRandomUUID();
                    }
                    _saveUUID = H5UUID_KEY + id;
                    writeInstallationFile(saveInstallation, _saveUUID);
                    writeInstallationFile(installation, _saveUUID);
                } else {
                    _saveUUID = readInstallationFile(saveInstallation);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return _saveUUID;
    }

    /**
     * Returns a random fallback ID with an "install-" prefix.
     */
    private static String getRandomUUID() {
        return "install-" + java.util.UUID.randomUUID().toString();
    }

    public static String readDeviceID(Context context) {
        String deviceId = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = phoneManager.getDeviceId();
            if (id != null) {
                deviceId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Scans cpuinfo output for up to 999 lines and returns the trimmed text after the first colon
     * of the first line containing "Serial", so "Serial : 00ab" gives "00ab". No match, or an I/O
     * error, gives an empty string.
     */
    public static String readCPUSerial() {
        String cpuSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec(CPU_CMD);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            int index = 1;
            while (index < 1000) {
                String line = input.readLine();
                if (line == null) {
                    break;
                } else {
                    if (line.contains(KEY_WORD)) {
                        cpuSerial = line.substring(line.indexOf(":") + 1, line.length()).trim();
                        break;
                    }
                }
                index++;
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuSerial;
    }

    /**
     * Reads the whole file into memory and decodes it with the platform default charset, matching
     * writeInstallationFile.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Overwrites the file. Its directory must already exist, which the DeviceUtils path methods
     * try to create.
     */
    private static void writeInstallationFile(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(id.getBytes());
        out.close();
    }

}
