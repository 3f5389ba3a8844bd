/*
 * Shows the top-up options fetched from the server as tappable tiles, three per table row, and
 * sends a top-up request for the chosen amount and payment method. doBusiness loads the option
 * list, initType builds one tile per option and records its highlightable view in typeList, and
 * selectedItem(0) then highlights the first tile and copies its amount into the amount field. Tile
 * indices, typeList positions and dataList positions line up, and each tile's tag holds its index
 * as text. The two radio buttons pick the payment method, which recharge turns into the payType it
 * sends.
 */
package com.dordabex.parkshare.ui.person;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.RechargeTypeBean;
import com.dordabex.parkshare.service.RechargeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 充值
 */
public class RechargeActivity extends AppBaseActivity {

    TableLayout tableLayout;

    /**
     * Payment-method buttons in layout order; a button's position in this list becomes the payment
     * type code in recharge.
     */
    List<RadioButton> radioGroup = new ArrayList<RadioButton>();

    /**
     * Highlightable view of each tile, indexed like dataList, so selectedItem can recolor a tile
     * by position.
     */
    List<View> typeList = new ArrayList<View>();

    List<RechargeTypeBean> dataList;

    /**
     * Index of the currently highlighted tile; -1 until the first selection, so no tile is reset
     * on that first call.
     */
    int lastSelectIndex = -1;


    @Override
    public int bindLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView(View view) {
        radioGroup.add((RadioButton) findViewById(R.id.radio1));
        radioGroup.add((RadioButton) findViewById(R.id.radio2));

        tableLayout = (TableLayout) findViewById(R.id.type_rq);
    }


    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);

        showLoading("加载中...");
        RechargeService apiService = getRetrofit().create(RechargeService.class);
        apiService.getTopUpAmount(getDefaultParams()).enqueue(new AsaCallback<BaseCallModel<List<RechargeTypeBean>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<RechargeTypeBean>>> response) {
                // initType must run before selectedItem so that typeList and dataList are filled;
                // in the other order the loop in selectedItem finds no tiles and only
                // lastSelectIndex changes.
                RechargeActivity.this.initType(response.body().data);
                RechargeActivity.this.selectedItem(0);
            }
        });

    }


    /**
     * Reads the clicked view's tag as an integer, so the tag must be a decimal string; a missing
     * or non-numeric tag throws.
     */
    public void typeSelected(View view) {
        int index = Integer.parseInt(view.getTag().toString());
        setChecked(index);
    }


    /**
     * Numbering starts at 1: type 1 checks the first button, type 2 the second, and any other
     * value unchecks both.
     */
    public void setChecked(int type) {
        int i = 0;
        for (RadioButton radioButton : radioGroup) {
            if (i == type - 1) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            i++;
        }
    }


    /**
     * Returns the position of the first checked button, or 0 when none is checked, so having no
     * selection is sent the same way as the first button.
     */
    private int getSelectedType() {
        int i = 0;
        for (RadioButton radioButton : radioGroup) {
            if (radioButton.isChecked()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Only the new tile and the previous one are repainted, which relies on lastSelectIndex always
     * naming the single highlighted tile. Amounts are cut to whole numbers by the int casts: an
     * option of 100.0 with a 20.0 bonus puts 100 in the amount field and 充值100送20 in the offer
     * text, while a bonus of 0 shows ---. Choosing the already selected index takes only the first
     * branch, so that tile stays highlighted.
     */
    public void selectedItem(int selectIndex) {
        if (typeList != null) {
            for (int i = 0; i < typeList.size(); i++) {
                View view = typeList.get(i);
                if (selectIndex == i) {
                    view.setBackgroundResource(R.drawable.bg_recharge_type_selected);

                    TextView valueView = (TextView) view.findViewById(R.id.recharge_value);
                    valueView.setTextColor(getResources().getColor(R.color.colorAccent));

                    TextView songView = (TextView) view.findViewById(R.id.recharge_song);
                    songView.setTextColor(getResources().getColor(R.color.colorAccent));


                    setViewText(R.id.edit_value, "" + (int) dataList.get(i).getAmount());

                    if ((int) dataList.get(i).getGiveAmount() == 0) {
                        setViewText(R.id.text_yh, "---");
                    } else {
                        setViewText(R.id.text_yh, "充值" + (int) dataList.get(i).getAmount() + "送" + (int) dataList.get(i).getGiveAmount());
                    }


                } else if (lastSelectIndex == i) {
                    view.setBackgroundResource(R.drawable.bg_recharge_type_unselected);

                    TextView valueView = (TextView) view.findViewById(R.id.recharge_value);
                    valueView.setTextColor(getResources().getColor(R.color.black));

                    TextView songView = (TextView) view.findViewById(R.id.recharge_song);
                    songView.setTextColor(getResources().getColor(R.color.textColorHint));
                }
            }
            lastSelectIndex = selectIndex;
        }
    }


    /**
     * Starts a new TableRow at every index divisible by 3, so five options give one row with
     * indices 0-2 and one with 3-4. Each tile's tag is its index as a string, which the click
     * listener parses back to call selectedItem. A null or empty list adds no tiles, and dataList
     * still takes the given value.
     */
    public void initType(List<RechargeTypeBean> list) {
        dataList = list;
        if (list != null && list.size() > 0) {
            TableRow tableRow = null;
            for (int i = 0; i < list.size(); i++) {
                if (i % 3 == 0) {
                    tableRow = new TableRow(RechargeActivity.this);
                    tableLayout.addView(tableRow);
                }

                View itemView = getLayoutInflater().inflate(R.layout.recharge_type_item, null);
                itemView.setTag(i + "");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RechargeActivity.this.selectedItem(Integer.parseInt(v.getTag().toString()));
                    }
                });
                tableRow.addView(itemView);

                typeList.add(itemView.findViewById(R.id.recharge_type));


                TextView valueView = (TextView) itemView.findViewById(R.id.recharge_value);
                valueView.setText((int) list.get(i).getAmount() + "元");

                TextView songView = (TextView) itemView.findViewById(R.id.recharge_song);
                // A zero bonus hides the bonus text instead of showing 赠送0元.
                if ((int) list.get(i).getGiveAmount() != 0) {
                    songView.setText("赠送" + (int) list.get(i).getGiveAmount() + "元");
                } else {
                    songView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Sends whatever text is in the amount field, which selectedItem fills but the user may have
     * edited, together with the payment type from the checked button.
     */
    public void recharge(View view) {
        showLoading("充值中...");

        HashMap<String, Object> params = getDefaultParams();
        params.put("amount", getViewText(R.id.edit_value));
        // payType as PayDetailActivity sends it: 2 微信, 3 支付宝.
        params.put("payType", getSelectedType() + 2);
        RechargeService apiService = getRetrofit().create(RechargeService.class);
        apiService.topUp(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {

            }
        });
    }
}
