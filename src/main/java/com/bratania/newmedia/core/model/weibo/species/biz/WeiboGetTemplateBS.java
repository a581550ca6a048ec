/*
 * Fetches one category's detail by id and turns the JSON reply into a Category that holds a
 * Template of typed input fields. onExecute runs the remote call synchronously and returns null
 * unless the status is 100. Otherwise it passes the JSON object to regenerateSpecies, which copies
 * the scalar attributes and then builds one field object per recognised entry in the props array,
 * chosen by its numeric type. The parsed result replaces rootCategories and is returned.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.Template;
import com.bratania.newmedia.core.model.weibo.TemplateDateField;
import com.bratania.newmedia.core.model.weibo.TemplateDecimalsField;
import com.bratania.newmedia.core.model.weibo.TemplateMenuField;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleField;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateNumberField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioTwoChooseOneField;
import com.bratania.newmedia.core.model.weibo.TemplateSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateTextField;
import com.bratania.newmedia.core.model.weibo.species.remote.WeiboGetTemplateRS;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboGetTemplateBS extends BizService {

    @SuppressWarnings("unused")
    private int verson;
    /**
     * Starts as an empty Category from the constructor, so a status-100 reply with a null JSON
     * body returns this empty object rather than null.
     */
    private Category rootCategories;
    private HashMap<String, Category> categoryMap;

    /**
     * Remote request bound to the category id given at construction.
     */
    private WeiboGetTemplateRS getter;

    public WeiboGetTemplateBS(Context context, String id) {
        super(context);

        rootCategories = new Category();

        getter = new WeiboGetTemplateRS(id);
    }

    @Override
    protected Object onExecute() throws Exception {

        JSONObject speciesItems = (JSONObject) getter.syncExecute();
        LogUtil.debug("speciesItems " + speciesItems);
        // Status is read after syncExecute. Any value other than 100 yields null, even when JSON
        // came back.
        if (getter.getResultStatus() != 100) {
            return null;
        }
        if (speciesItems != null) {

            // Replaces the empty placeholder with the parsed category.
            rootCategories = regenerateSpecies(speciesItems);
        }
        return rootCategories;
    }

    /**
     * Maps one category JSON object to a Category. optString returns an empty string for a missing
     * key instead of throwing, so absent attributes become empty strings on the Category.
     */
    private Category regenerateSpecies(JSONObject speciesItem)
            throws JSONException {

        Category species = new Category();

        Template template = new Template();
        String key = speciesItem.optString("parentid");
        String desc = speciesItem.optString("detail");
        String sereverIds = speciesItem.optString("typeid");
        String name = speciesItem.optString("typename");
        String isFile = speciesItem.optString("is_file");
        String check = speciesItem.optString("is_check");
        String isShare = speciesItem.optString("is_share");
        String hasrule = speciesItem.optString("has_private");
        String isAdress = speciesItem.optString("is_address");
        String userIntruction = speciesItem.optString("private_url");
        String icon = speciesItem.optString("icon");
        // The image, video and audio limits pass through as strings; nothing here parses them into
        // numbers.
        String imageMax = speciesItem.optString("image_max");
        String videoMax = speciesItem.optString("video_max");
        String audioMax = speciesItem.optString("audio_max");
        String senddesc = speciesItem.optString("senddesc_url");

        species.setDescription(desc);
        species.setServerId(sereverIds);
        species.setName(name);

        species.setIsFile(isFile);
        species.setCheckMediaFlag(check);
        species.setIsShare(isShare);
        species.setIsRule(hasrule);
        species.setIsAdress(isAdress);
        species.setUserIntruction(userIntruction);
        species.setIcon(icon);
        species.setMaxImgCount(imageMax);
        species.setMaxVideoCount(videoMax);
        species.setMaxAudioImgCount(audioMax);
        species.setNoticeUrl(senddesc);

        // purview is optional. When it is absent, code and message keep whatever values Category
        // starts with.
        JSONObject purview = speciesItem.optJSONObject("purview");
        if (purview != null) {
            String purviewcode = purview.optString("code");
            String purviewmessage = purview.optString("message");
            species.setCode(purviewcode);
            species.setMessage(purviewmessage);

        }

        // Template and parent are set only when props is present. A category without props keeps
        // the template Category starts with.
        JSONArray props = speciesItem.optJSONArray("props");

        if (props != null) {
            for (int j = 0; j < props.length(); j++) {
                JSONObject prop = props.optJSONObject(j);
                // optInt gives 0 for a missing or non-numeric type, which matches no branch, so
                // that prop is skipped; the same applies to any value outside 1 to 10. Example:
                // type 7 creates a TemplateDateField and fills it from this prop object.
                int propType = prop.optInt("type");

                LogUtil.debug("prop id here is " + prop.optString("propid")
                        + ", " + propType);
                if (propType == 1) {
                    TemplateTextField tempTemplate = new TemplateTextField();
                    // Each field reads its own attributes from the prop object. Fields are added
                    // in array order, so the template keeps the server's ordering.
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 2) {
                    TemplateNumberField tempTemplate = new TemplateNumberField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 3) {
                    TemplateDecimalsField tempTemplate = new TemplateDecimalsField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 4) {
                    TemplateRadioField tempTemplate = new TemplateRadioField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 5) {
                    TemplateMultipleField tempTemplate = new TemplateMultipleField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 6) {
                    TemplateSelectField tempTemplate = new TemplateSelectField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 7) {
                    TemplateDateField tempTemplate = new TemplateDateField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 8) {
                    TemplateMenuField tempTemplate = new TemplateMenuField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                }

                else if (propType == 9) {
                    TemplateMultipleSelectField tempTemplate = new TemplateMultipleSelectField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                } else if (propType == 10) {
                    TemplateRadioTwoChooseOneField tempTemplate = new TemplateRadioTwoChooseOneField();
                    tempTemplate.getFieldFromJson(prop);
                    template.addField(tempTemplate);
                }

            }
            // Set after the loop, so an empty props array still gives the category an empty
            // template.
            species.setTemplate(template);
            species.setParent(species);
        }

        return species;

    }

}
