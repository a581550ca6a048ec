/*
 * Lets the user pick an index entry, either a letter A–Z or a stroke-count bucket, and opens the
 * next search screen with it. The "flag" extra picks one of three modes. Letter mode and city mode
 * both show letterData in a grid. Stroke mode shows a panel of buttons tagged "3" to "24" that
 * read from strokeData. Taps in letter and stroke mode open IndustrySearchActivity; taps in city
 * mode open CityChooseActivity. In callback mode only city mode starts anything. It is started for
 * a result, and onActivityResult passes the chosen city back to this screen's own caller and
 * finishes.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.bratania.android.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexSearchActivity extends YPBaseActivity {

    // A-Z
    public static final int LETTER_FLAG = 0x1;
    /**
     * Request code for the CityChooseActivity launch; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_CODE_CITY = 1;
    // 笔画
    public static final int STROKE_FLAG = 0x4;
    // 城市
    public static final int TO_CITY_CHOOSE_FLAG = 0x5;
    private LinearLayout storkeLinearLayout;
    private GridView gv;
    private List<Map<String, String>> showList;
    /**
     * The mode chosen in onCreateMainView. It is forwarded as the "flag" extra and decides which
     * screen a grid tap opens.
     */
    private int flag;
    private Intent intent;
    // 是否回调
    private boolean isCallback = false;
    // 笔画
    private List<Map<String, String>> strokeData = new ArrayList<Map<String, String>>();
    // 字母
    private List<Map<String, String>> letterData = new ArrayList<Map<String, String>>();
    /**
     * Navigation-bar titles for the three modes; only the one matching the chosen mode is set.
     */
    private final String LETTER = "A-Z索引(英文排序)";
    private final String STROKE = "筆畫索引";
    private final String TO_CITY_CHOOSE = "A-Z索引(城市排序)";

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "yp_search_grid"));
        showNavigationBar(false);
        navigationBar.hideBackButton();
        // Both lists are filled before the mode switch assigns one of them to showList; the click
        // handlers index into them.
        initLetter();
        initStroke();
        Intent it = getIntent();
        isCallback = it.getBooleanExtra("isCallback", false);
        //笔画搜索布局
        storkeLinearLayout = (LinearLayout) findViewById(
                ResUtil.getViewId(context, "strokeLinearLayout"));

        //按tag从3到24依次查找笔画按钮并设置点击事件
        for (int i = 3; i < 25; i++) {
            // Maps a button tag to a strokeData index: tag "7" gives position 4, whose entry has
            // label "7畫" and value "7". Tags 3 to 24 give positions 0 to 21, the 22 entries of
            // strokeData.
            final int position = i - 3;
            Button strokeButton = (Button) storkeLinearLayout.findViewWithTag(
                    String.valueOf(i));
            // A tag with no matching button in the layout is simply skipped.
            if (strokeButton != null) {
                strokeButton.setOnClickListener(
                        new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 笔画搜索
                        intent = new Intent(IndexSearchActivity.this,
                                IndustrySearchActivity.class);
                        intent.putExtra("mode", 1);
                        // flag and showList are read when the button is tapped, not when the
                        // listener is set, so they hold the values that the mode switch further
                        // down assigns.
                        intent.putExtra("flag", flag);
                        // 传递笔画搜索数目值
                        intent.putExtra("keyword",
                                showList.get(position).get("value"));
                        intent.putExtra("title", showList.get(position).get("label"));

                        // Stroke buttons start the next screen with startActivity even in callback
                        // mode, so no result comes back through this path.
                        intent.putExtra("isCallback", isCallback);
                        startActivity(intent);
                    }
                });
            }
        }

        gv = (GridView) findViewById(ResUtil.getViewId(context, "mygridview"));
        // Falls back to letter mode when no "flag" extra is present.
        int mode = it.getIntExtra("flag", LETTER_FLAG);
        switch (mode) {
            case LETTER_FLAG:
                // A-Z 字母搜索
                showList = letterData;
                navigationBar.setTitle(LETTER);
                flag = LETTER_FLAG;
                storkeLinearLayout.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                break;
            // Stroke mode hides the grid and shows the button panel, so its taps come only through
            // the stroke buttons.
            case STROKE_FLAG:
                // 显示笔画搜索索引
                showList = strokeData;
                navigationBar.setTitle(STROKE);
                flag = STROKE_FLAG;
                storkeLinearLayout.setVisibility(View.VISIBLE);
                gv.setVisibility(View.GONE);
                break;
            // City mode shows the same A–Z data as letter mode; only the flag and title differ,
            // and the flag routes taps to CityChooseActivity.
            case TO_CITY_CHOOSE_FLAG:
                // 进入城市搜索
                showList = letterData;
                navigationBar.setTitle(TO_CITY_CHOOSE);
                flag = TO_CITY_CHOOSE_FLAG;
                storkeLinearLayout.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Only the "label" key is bound to the grid cell text; "value" is read from showList when
        // a cell is tapped.
        SimpleAdapter adapter = new SimpleAdapter(this, showList,
                ResUtil.getLayoutId(context, "yp_grid_item"),
                new String[]{"label"},
                new int[]{ResUtil.getViewId(context, "text_item")});
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long l) {
                // 获取索引显示的文本和值
                if (flag == TO_CITY_CHOOSE_FLAG) {
                    //进入城市搜索
                    intent = new Intent(IndexSearchActivity.this,
                            CityChooseActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("keyword", showList.get(position).get("value"));
                    intent.putExtra("title", showList.get(position).get("label"));
                } else {
                    //A-Z字母
                    intent = new Intent(IndexSearchActivity.this,
                            IndustrySearchActivity.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("flag", flag);
                    // 传递字母索引
                    intent.putExtra("keyword", showList.get(position).get("value"));
                    intent.putExtra("title", showList.get(position).get("label"));
                }

                intent.putExtra("isCallback", isCallback);
                // In callback mode only a city choice is started, and for a result; letter-mode
                // taps then start nothing at all.
                if (isCallback) {
                    //回调方式只处理城市选择
                    if (flag == TO_CITY_CHOOSE_FLAG) {
                        startActivityForResult(intent, REQUEST_CODE_CITY);
                    }
                } else {
                    startActivity(intent);
                }

            }
        });

        if (flag == STROKE_FLAG) {
            //设置笔画搜索显示方式
            gv.setNumColumns(5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards whatever CityChooseActivity returned, including a cancelled result with null
        // data, and closes this screen so the original caller receives the city id and name.
        if (requestCode == REQUEST_CODE_CITY) {//城市控件返回
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills letterData with 26 entries, "A" to "Z" in order, each with label equal to value, so a
     * grid position equals the letter's offset from "A" (position 0 gives "A", position 25 gives
     * "Z").
     */
    private void initLetter() {
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("label", "A");
        temp.put("value", "A");
        letterData.add(temp);
        HashMap<String, String> temp1 = new HashMap<String, String>();
        temp1.put("label", "B");
        temp1.put("value", "B");
        letterData.add(temp1);
        HashMap<String, String> temp2 = new HashMap<String, String>();
        temp2.put("label", "C");
        temp2.put("value", "C");
        letterData.add(temp2);
        HashMap<String, String> temp3 = new HashMap<String, String>();
        temp3.put("label", "D");
        temp3.put("value", "D");
        letterData.add(temp3);
        HashMap<String, String> temp4 = new HashMap<String, String>();
        temp4.put("label", "E");
        temp4.put("value", "E");
        letterData.add(temp4);
        HashMap<String, String> temp5 = new HashMap<String, String>();
        temp5.put("label", "F");
        temp5.put("value", "F");
        letterData.add(temp5);
        HashMap<String, String> temp6 = new HashMap<String, String>();
        temp6.put("label", "G");
        temp6.put("value", "G");
        letterData.add(temp6);
        HashMap<String, String> temp7 = new HashMap<String, String>();
        temp7.put("label", "H");
        temp7.put("value", "H");
        letterData.add(temp7);
        HashMap<String, String> temp8 = new HashMap<String, String>();
        temp8.put("label", "I");
        temp8.put("value", "I");
        letterData.add(temp8);
        HashMap<String, String> temp9 = new HashMap<String, String>();
        temp9.put("label", "J");
        temp9.put("value", "J");
        letterData.add(temp9);
        HashMap<String, String> temp10 = new HashMap<String, String>();
        temp10.put("label", "K");
        temp10.put("value", "K");
        letterData.add(temp10);
        HashMap<String, String> temp11 = new HashMap<String, String>();
        temp11.put("label", "L");
        temp11.put("value", "L");
        letterData.add(temp11);
        HashMap<String, String> temp12 = new HashMap<String, String>();
        temp12.put("label", "M");
        temp12.put("value", "M");
        letterData.add(temp12);
        // Position 13 holds "N", the first letter of the grid's second half.
        HashMap<String, String> temp13 = new HashMap<String, String>();
        temp13.put("label", "N");
        temp13.put("value", "N");
        letterData.add(temp13);
        HashMap<String, String> temp14 = new HashMap<String, String>();
        temp14.put("label", "O");
        temp14.put("value", "O");
        letterData.add(temp14);
        HashMap<String, String> temp15 = new HashMap<String, String>();
        temp15.put("label", "P");
        temp15.put("value", "P");
        letterData.add(temp15);
        HashMap<String, String> temp16 = new HashMap<String, String>();
        temp16.put("label", "Q");
        temp16.put("value", "Q");
        letterData.add(temp16);
        HashMap<String, String> temp17 = new HashMap<String, String>();
        temp17.put("label", "R");
        temp17.put("value", "R");
        letterData.add(temp17);
        HashMap<String, String> temp18 = new HashMap<String, String>();
        temp18.put("label", "S");
        temp18.put("value", "S");
        letterData.add(temp18);
        HashMap<String, String> temp19 = new HashMap<String, String>();
        temp19.put("label", "T");
        temp19.put("value", "T");
        letterData.add(temp19);
        HashMap<String, String> temp20 = new HashMap<String, String>();
        temp20.put("label", "U");
        temp20.put("value", "U");
        letterData.add(temp20);
        HashMap<String, String> temp21 = new HashMap<String, String>();
        temp21.put("label", "V");
        temp21.put("value", "V");
        letterData.add(temp21);
        HashMap<String, String> temp22 = new HashMap<String, String>();
        temp22.put("label", "W");
        temp22.put("value", "W");
        letterData.add(temp22);
        HashMap<String, String> temp23 = new HashMap<String, String>();
        temp23.put("label", "X");
        temp23.put("value", "X");
        letterData.add(temp23);
        HashMap<String, String> temp24 = new HashMap<String, String>();
        temp24.put("label", "Y");
        temp24.put("value", "Y");
        letterData.add(temp24);
        // Last entry, position 25; letterData ends here with 26 items.
        HashMap<String, String> temp25 = new HashMap<String, String>();
        temp25.put("label", "Z");
        temp25.put("value", "Z");
        letterData.add(temp25);
    }

    /**
     * Fills strokeData with 22 buckets in ascending order, where index i holds value i + 3. That
     * is the same mapping the stroke buttons use through position = tag - 3.
     */
    private void initStroke() {
        HashMap<String, String> temp = new HashMap<String, String>();
        // Lowest bucket, labelled "fewer than 4 strokes", carries value "3" and is reached through
        // the button tagged "3".
        temp.put("label", "少於4畫");
        temp.put("value", "3");
        strokeData.add(temp);
        HashMap<String, String> temp1 = new HashMap<String, String>();
        temp1.put("label", "4畫");
        temp1.put("value", "4");
        strokeData.add(temp1);
        HashMap<String, String> temp2 = new HashMap<String, String>();
        temp2.put("label", "5畫");
        temp2.put("value", "5");
        strokeData.add(temp2);
        HashMap<String, String> temp3 = new HashMap<String, String>();
        temp3.put("label", "6畫");
        temp3.put("value", "6");
        strokeData.add(temp3);
        HashMap<String, String> temp4 = new HashMap<String, String>();
        temp4.put("label", "7畫");
        temp4.put("value", "7");
        strokeData.add(temp4);
        HashMap<String, String> temp5 = new HashMap<String, String>();
        temp5.put("label", "8畫");
        temp5.put("value", "8");
        strokeData.add(temp5);
        HashMap<String, String> temp6 = new HashMap<String, String>();
        temp6.put("label", "9畫");
        temp6.put("value", "9");
        strokeData.add(temp6);
        HashMap<String, String> temp7 = new HashMap<String, String>();
        // Index 7 holds "10", following value = index + 3.
        temp7.put("label", "10畫");
        temp7.put("value", "10");
        strokeData.add(temp7);
        HashMap<String, String> temp8 = new HashMap<String, String>();
        temp8.put("label", "11畫");
        temp8.put("value", "11");
        strokeData.add(temp8);
        HashMap<String, String> temp9 = new HashMap<String, String>();
        temp9.put("label", "12畫");
        temp9.put("value", "12");
        strokeData.add(temp9);
        HashMap<String, String> temp10 = new HashMap<String, String>();
        temp10.put("label", "13畫");
        temp10.put("value", "13");
        strokeData.add(temp10);
        HashMap<String, String> temp11 = new HashMap<String, String>();
        temp11.put("label", "14畫");
        temp11.put("value", "14");
        strokeData.add(temp11);
        HashMap<String, String> temp12 = new HashMap<String, String>();
        temp12.put("label", "15畫");
        temp12.put("value", "15");
        strokeData.add(temp12);
        HashMap<String, String> temp13 = new HashMap<String, String>();
        temp13.put("label", "16畫");
        temp13.put("value", "16");
        strokeData.add(temp13);
        HashMap<String, String> temp14 = new HashMap<String, String>();
        temp14.put("label", "17畫");
        temp14.put("value", "17");
        strokeData.add(temp14);
        HashMap<String, String> temp15 = new HashMap<String, String>();
        temp15.put("label", "18畫");
        temp15.put("value", "18");
        strokeData.add(temp15);
        HashMap<String, String> temp16 = new HashMap<String, String>();
        temp16.put("label", "19畫");
        temp16.put("value", "19");
        strokeData.add(temp16);
        HashMap<String, String> temp17 = new HashMap<String, String>();
        temp17.put("label", "20畫");
        temp17.put("value", "20");
        strokeData.add(temp17);
        HashMap<String, String> temp18 = new HashMap<String, String>();
        temp18.put("label", "21畫");
        temp18.put("value", "21");
        strokeData.add(temp18);
        HashMap<String, String> temp19 = new HashMap<String, String>();
        temp19.put("label", "22畫");
        temp19.put("value", "22");
        strokeData.add(temp19);
        HashMap<String, String> temp20 = new HashMap<String, String>();
        temp20.put("label", "23畫");
        temp20.put("value", "23");
        strokeData.add(temp20);
        HashMap<String, String> temp21 = new HashMap<String, String>();
        // Highest bucket, labelled "more than 23 strokes", carries value "24"; it is reached
        // through the button tagged "24", the last tag the button loop visits.
        temp21.put("label", "多於23畫");
        temp21.put("value", "24");
        strokeData.add(temp21);
    }
}
