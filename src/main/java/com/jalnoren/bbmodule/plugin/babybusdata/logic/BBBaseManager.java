/*
 * Builds a profile snapshot from BBApplication keychain values and works out which profile fields
 * go into the next upload. getBase packs the snapshot as a BBBase holding exactly one BBBaseUnit.
 * handleDiff compares that snapshot with an earlier one. Before the first upload it sends every
 * field. Afterwards it sends only changed non-empty fields, and until a diff upload is recorded it
 * first merges pending values kept under the SharedPreferences key "bbdata_upload_base".
 * readStoredJsonData and cleanData read and empty that same key.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.logic;

import android.app.Activity;

import com.jalnoren.bbmodule.plugin.babybusdata.po.BBBase;
import com.jalnoren.bbmodule.plugin.babybusdata.po.BBBaseUnit;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBaseManager {

    private BBBaseManager(){

    }

    private static class BBBaseManagerHolder {
        private final static BBBaseManager INSTANCE = new BBBaseManager();
    }

    public static synchronized BBBaseManager getInstance(){
        return BBBaseManagerHolder.INSTANCE;
    }

    /**
     * Each unit field is a string. Keychain values are copied as returned, and the fields with no
     * source are set to "".
     */
    public BBBase getBase(Activity act){
        BBBase base = new BBBase();
        // OS is fixed at "2", the same value as the Const.OS default.
        String os = "2";
        String dev = BBApplication.getInstance().getDeviceModel();
        String name = BBApplication.getInstance().getKeyChain("nickname");
        String sex = BBApplication.getInstance().getKeyChain("PCData_Sex");
        String birth = BBApplication.getInstance().getKeyChain("PCData_Age");
        String relat = BBApplication.getInstance().getKeyChain("base_relat");
        String isopen = BBApplication.getInstance().getKeyChain("isOpen");
        String wake = "";
        String sleep = "";
        // Wake and sleep times are only taken when isOpen is exactly "1". For "0" or any other
        // value, both stay "".
        if("1".equals(isopen)){
            wake = BBApplication.getInstance().getKeyChain("wakeTime");
            sleep = BBApplication.getInstance().getKeyChain("sleepTime");
        }
        String rest = BBApplication.getInstance().getKeyChain("restTime_new");
        String tel = "";//电话对应关系未确定
        String mail = "";//邮箱对应关系未确定
        String qq = "";//QQ对应关系未确定
        String wchat = "";//微信对应关系未确定
        String city = "";//城市对应关系未确定
        String points = "";//积分对应关系未确定
        String coins = "";//金币对应关系未确定
        String money = "";//代币对应关系未确定
        String reg = BBApplication.getInstance().getKeyChain("base_reg");
        String last = "";

        BBBaseUnit baseUnit = new BBBaseUnit();
        baseUnit.setOs(os);
        baseUnit.setDev(dev);
        baseUnit.setName(name);
        baseUnit.setSex(sex);
        baseUnit.setBirth(birth);
        baseUnit.setRelat(relat);
        baseUnit.setWake(wake);
        baseUnit.setSleep(sleep);
        baseUnit.setRest(rest);
        baseUnit.setTel(tel);
        baseUnit.setMail(mail);
        baseUnit.setQq(qq);
        baseUnit.setWchat(wchat);
        baseUnit.setCity(city);
        baseUnit.setPoints(points);
        baseUnit.setCoins(coins);
        baseUnit.setMoney(money);
        baseUnit.setReg(reg);
        baseUnit.setLast(last);

        // The list holds exactly one unit, which is what handleDiff expects when it reads index 0
        // of each BBBase.
        ArrayList<BBBaseUnit> baseUnits = new ArrayList<BBBaseUnit>();
        baseUnits.add(baseUnit);

        base.setData(baseUnits);
        String dsn = "";//deviceToken对应关系未确定
        base.setDsn(dsn);
        return base;
    }

    /**
     * 将存储的没有上报的数据与新生成的数据差异进行合并
     *
     * @param lastBase     没有上报的数据
     * @param curBase 新生成的数据
     * @return
     * @throws JSONException
     */
    public JSONObject handleDiff(Activity act, BBBase lastBase,
                                        BBBase curBase) throws JSONException {
        // Returns {"data":[diff]}. The contents of diff depend on the two keychain flags read
        // below.
        JSONObject diffJsonObject = new JSONObject();

        boolean baseFirstUploaded = false;// 当前设备是否已经上传过首次安装的base数据
        boolean baseDiffUploaded = false;// 当前设备是否已经上传过差异数据的base数据

        // Both BBBase objects need at least one unit, because get(0) throws on an empty list.
        BBBaseUnit lastBaseUnit = lastBase.getData().get(0);
        BBBaseUnit curBaseUnit = curBase.getData().get(0);

        // Any non-empty stored string counts as "uploaded". The stored value itself is never
        // inspected.
        String baseFirstUploadedStr = BBApplication.getInstance().getKeyChain("base_first_uploaded");
        if (baseFirstUploadedStr != null && !"".equals(baseFirstUploadedStr)) {
            baseFirstUploaded = true;
        }

        String baseDiffUploadedStr = BBApplication.getInstance().getKeyChain("base_diff_uploaded");
        if (baseDiffUploadedStr != null && !"".equals(baseDiffUploadedStr)) {
            baseDiffUploaded = true;
        }

        // On the first-upload path all 19 fields come from curBase as they are, including empty
        // strings, and lastBase is not consulted.
        if (!baseFirstUploaded) {
            diffJsonObject.put("os", curBaseUnit.getOs());
            diffJsonObject.put("dev", curBaseUnit.getDev());
            diffJsonObject.put("name", curBaseUnit.getName());
            diffJsonObject.put("sex", curBaseUnit.getSex());
            diffJsonObject.put("birth", curBaseUnit.getBirth());
            diffJsonObject.put("relat", curBaseUnit.getRelat());

            diffJsonObject.put("wake", curBaseUnit.getWake());
            diffJsonObject.put("sleep", curBaseUnit.getSleep());

            diffJsonObject.put("rest", curBaseUnit.getRest());
            diffJsonObject.put("tel", curBaseUnit.getTel());
            diffJsonObject.put("mail", curBaseUnit.getMail());
            diffJsonObject.put("qq", curBaseUnit.getQq());
            diffJsonObject.put("wchat", curBaseUnit.getWchat());
            diffJsonObject.put("city", curBaseUnit.getCity());

            diffJsonObject.put("points", curBaseUnit.getPoints());
            diffJsonObject.put("coins", curBaseUnit.getCoins());
            diffJsonObject.put("money", curBaseUnit.getMoney());
            diffJsonObject.put("reg", curBaseUnit.getReg());
            diffJsonObject.put("last", curBaseUnit.getLast());
        } else {
            // Pending values are merged before the comparison below, so a changed current value
            // overwrites them. Example: the pending name is "A", last is "A" and current is "B",
            // so the result sends "B". If current equals last, the pending "A" stays.
            if (!baseDiffUploaded) {
                // 如果还没有上传过差异数据，先合并本地存储的未上报数据
                String noUploadedStr = SharedPreUtil.getValue(act, "bbdata_upload_base");
                if (noUploadedStr != null && !"".equals(noUploadedStr)) {
                    // A malformed pending string throws JSONException out of handleDiff.
                    JSONObject noUploadedJsonObject = new JSONObject(noUploadedStr);
                    if (noUploadedJsonObject.has("os")) {
                        // Only keys present in the pending JSON are copied. A missing key stays
                        // absent rather than becoming "".
                        diffJsonObject.put("os", noUploadedJsonObject.getString("os"));
                    }

                    if (noUploadedJsonObject.has("dev")) {
                        diffJsonObject.put("dev", noUploadedJsonObject.getString("dev"));
                    }

                    if (noUploadedJsonObject.has("name")) {
                        diffJsonObject.put("name", noUploadedJsonObject.getString("name"));
                    }

                    if (noUploadedJsonObject.has("sex")) {
                        diffJsonObject.put("sex", noUploadedJsonObject.getString("sex"));
                    }

                    if (noUploadedJsonObject.has("birth")) {
                        diffJsonObject.put("birth", noUploadedJsonObject.getString("birth"));
                    }

                    if (noUploadedJsonObject.has("relat")) {
                        diffJsonObject.put("relat", noUploadedJsonObject.getString("relat"));
                    }

                    if (noUploadedJsonObject.has("wake")) {
                        diffJsonObject.put("wake", noUploadedJsonObject.getString("wake"));
                    }

                    if (noUploadedJsonObject.has("sleep")) {
                        diffJsonObject.put("sleep", noUploadedJsonObject.getString("sleep"));
                    }

                    if (noUploadedJsonObject.has("rest")) {
                        diffJsonObject.put("rest", noUploadedJsonObject.getString("rest"));
                    }

                    if (noUploadedJsonObject.has("tel")) {
                        diffJsonObject.put("tel", noUploadedJsonObject.getString("tel"));
                    }

                    if (noUploadedJsonObject.has("mail")) {
                        diffJsonObject.put("mail", noUploadedJsonObject.getString("mail"));
                    }

                    if (noUploadedJsonObject.has("qq")) {
                        diffJsonObject.put("qq", noUploadedJsonObject.getString("qq"));
                    }

                    if (noUploadedJsonObject.has("wchat")) {
                        diffJsonObject.put("wchat", noUploadedJsonObject.getString("wchat"));
                    }

                    if (noUploadedJsonObject.has("city")) {
                        diffJsonObject.put("city", noUploadedJsonObject.getString("city"));
                    }

                    if (noUploadedJsonObject.has("points")) {
                        diffJsonObject.put("points", noUploadedJsonObject.getString("points"));
                    }

                    if (noUploadedJsonObject.has("coins")) {
                        diffJsonObject.put("coins", noUploadedJsonObject.getString("coins"));
                    }

                    if (noUploadedJsonObject.has("money")) {
                        diffJsonObject.put("money", noUploadedJsonObject.getString("money"));
                    }

                    if (noUploadedJsonObject.has("reg")) {
                        diffJsonObject.put("reg", noUploadedJsonObject.getString("reg"));
                    }

                    if (noUploadedJsonObject.has("last")) {
                        diffJsonObject.put("last", noUploadedJsonObject.getString("last"));
                    }
                }
            }

            // 本地存储的数据与最新生成的数据进行比较，将有差异的部分合并到diffJsonObject中
            if (!"".equals(curBaseUnit.getOs())) {
                // lastBase values are dereferenced here, so each one must be non-null wherever the
                // matching current value is non-empty.
                if (!lastBaseUnit.getOs().equals(curBaseUnit.getOs())) {
                    diffJsonObject.put("os", curBaseUnit.getOs());
                }
            }
            if (!"".equals(curBaseUnit.getDev())) {
                if (!lastBaseUnit.getDev().equals(curBaseUnit.getDev())) {
                    diffJsonObject.put("dev", curBaseUnit.getDev());
                }
            }
            if (!"".equals(curBaseUnit.getName())) {
                if (!lastBaseUnit.getName().equals(curBaseUnit.getName())) {
                    diffJsonObject.put("name", curBaseUnit.getName());
                }
            }
            if (!"".equals(curBaseUnit.getSex())) {
                if (!lastBaseUnit.getSex().equals(curBaseUnit.getSex())) {
                    diffJsonObject.put("sex", curBaseUnit.getSex());
                }
            }
            if (!"".equals(curBaseUnit.getBirth())) {
                if (!lastBaseUnit.getBirth().equals(curBaseUnit.getBirth())) {
                    diffJsonObject.put("birth", curBaseUnit.getBirth());
                }
            }
            if (!"".equals(curBaseUnit.getRelat())) {
                if (!lastBaseUnit.getRelat().equals(curBaseUnit.getRelat())) {
                    diffJsonObject.put("relat", curBaseUnit.getRelat());
                }
            }
            if (!"".equals(curBaseUnit.getWake())) {
                if (!lastBaseUnit.getWake().equals(curBaseUnit.getWake())) {
                    diffJsonObject.put("wake", curBaseUnit.getWake());
                }
            }
            if (!"".equals(curBaseUnit.getSleep())) {
                if (!lastBaseUnit.getSleep().equals(curBaseUnit.getSleep())) {
                    diffJsonObject.put("sleep", curBaseUnit.getSleep());
                }
            }
            if (!"".equals(curBaseUnit.getRest())) {
                if (!lastBaseUnit.getRest().equals(curBaseUnit.getRest())) {
                    diffJsonObject.put("rest", curBaseUnit.getRest());
                }
            }
            if (!"".equals(curBaseUnit.getTel())) {
                if (!lastBaseUnit.getTel().equals(curBaseUnit.getTel())) {
                    diffJsonObject.put("tel", curBaseUnit.getTel());
                }
            }
            if (!"".equals(curBaseUnit.getMail())) {
                if (!lastBaseUnit.getMail().equals(curBaseUnit.getMail())) {
                    diffJsonObject.put("mail", curBaseUnit.getMail());
                }
            }
            if (!"".equals(curBaseUnit.getQq())) {
                if (!lastBaseUnit.getQq().equals(curBaseUnit.getQq())) {
                    diffJsonObject.put("qq", curBaseUnit.getQq());
                }
            }
            if (!"".equals(curBaseUnit.getWchat())) {
                if (!lastBaseUnit.getWchat().equals(curBaseUnit.getWchat())) {
                    diffJsonObject.put("wchat", curBaseUnit.getWchat());
                }
            }
            if (!"".equals(curBaseUnit.getCity())) {
                if (!lastBaseUnit.getCity().equals(curBaseUnit.getCity())) {
                    diffJsonObject.put("city", curBaseUnit.getCity());
                }
            }
            if (!"".equals(curBaseUnit.getPoints())) {
                if (!lastBaseUnit.getPoints().equals(curBaseUnit.getPoints())) {
                    diffJsonObject.put("points", curBaseUnit.getPoints());
                }
            }
            if (!"".equals(curBaseUnit.getCoins())) {
                if (!lastBaseUnit.getCoins().equals(curBaseUnit.getCoins())) {
                    diffJsonObject.put("coins", curBaseUnit.getCoins());
                }
            }
            if (!"".equals(curBaseUnit.getMoney())) {
                if (!lastBaseUnit.getMoney().equals(curBaseUnit.getMoney())) {
                    diffJsonObject.put("money", curBaseUnit.getMoney());
                }
            }
            if (!"".equals(curBaseUnit.getReg())) {
                if (!lastBaseUnit.getReg().equals(curBaseUnit.getReg())) {
                    diffJsonObject.put("reg", curBaseUnit.getReg());
                }
            }
            if (!"".equals(curBaseUnit.getLast())) {
                if (!lastBaseUnit.getLast().equals(curBaseUnit.getLast())) {
                    diffJsonObject.put("last", curBaseUnit.getLast());
                }
            }
        }

        // The data array always holds exactly one object. That object is empty when nothing is
        // pending and no field changed.
        JSONObject baseJson = new JSONObject();
        JSONArray dataArrayJson = new JSONArray();
        if (diffJsonObject != null) {
            dataArrayJson.put(diffJsonObject);
        }
        baseJson.put("data", dataArrayJson);
        return baseJson;
    }

    /**
     * 从SharedPreferences中读取存储的json数据
     *
     * @param act
     * @return
     * @throws JSONException
     */
    public JSONObject readStoredJsonData(Activity act) throws JSONException {
        // Reads the same key that handleDiff merges from. Gives null when the key is empty or
        // missing, and throws JSONException on malformed text.
        String strVal = SharedPreUtil.getValue(act, "bbdata_upload_base");
        if (strVal != null && !"".equals(strVal)) {
            return new JSONObject(strVal);
        }
        return null;
    }

    /**
     * After this call, the merge step in handleDiff has no pending values to add until something
     * writes the key again.
     */
    public void cleanData(Activity act) {
        SharedPreUtil.setValue(act, "bbdata_upload_base", "");
    }

}
