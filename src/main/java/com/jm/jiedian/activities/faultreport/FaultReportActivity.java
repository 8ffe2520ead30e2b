/*
 * Fault-report form reached by three route URLs; the fault_type argument picks the cabinet,
 * charger or other layout, and all three share a 140-character description box and a picture
 * strip. User actions go to FaultReportPresenter (startScan, setSubTypeSelected,
 * chooseImageSource, submitReport), and results arrive through setFaultDesc, showSubTypes,
 * showSubmitResult and showFaultReport. Submit is enabled only while the description is non-empty
 * and, for cabinet, a scanned address is shown or, for charger, a fault tag is selected. The strip
 * holds pictures followed by an add tile, which is dropped once four pictures are present and
 * returns when one is deleted.
 */
package com.jm.jiedian.activities.faultreport;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ActiveReportFaultBean;
import com.jm.jiedian.pojo.FaultSubType;
import com.jm.jiedian.widget.flowlayout.FlowLayout;
import com.jm.jiedian.widget.flowlayout.TagAdapter;
import com.jm.jiedian.widget.flowlayout.TagFlowLayout;
import com.selrelor.baselib.dialog.ListDialog;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RouterRule({"sharepower://page/report_fault_cabinet", "sharepower://page/report_fault_charger", "sharepower://page/report_fault_other"})
public class FaultReportActivity extends BaseActivity implements FaultReportView {

    // Filled from the fault_type extra by the generated injector; any value other than cabinet or
    // charger gets the other layout.
    @Arg("fault_type")
    String faultType = "other";
    @BindView(R.id.scan_qrcode_title)
    TextView cabinetScanQrcodeTitle;
    @BindView(R.id.scan_btn)
    Button scanBtn;
    @BindView(R.id.scan_address)
    TextView scanAddress;
    @BindView(R.id.charger_fault_type_title)
    TextView chargerFaultTypeTitle;
    @BindView(R.id.charger_fault_tablayout)
    TagFlowLayout chargerFaultFlowLayout;
    @BindView(R.id.question_desc_title)
    TextView questionDescTitle;
    @BindView(R.id.question_desc)
    EditText questionDesc;
    @BindView(R.id.question_string_num)
    TextView questionStringNum;
    @BindView(R.id.upload_pic)
    LinearLayout uploadPicLayout;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.cabinet_fault_report_layout)
    ViewGroup cabinetFaultReportLayout;
    @BindView(R.id.charger_fault_report_layout)
    ViewGroup chargerFaultReportLayout;

    // Last set reported by the tag layout's select listener; null until the first selection.
    Set<Integer> selectedFaultTypes;

    // Lets the first-picture click be tracked only once per screen.
    boolean firstPicTrackPending = true;
    // Whether the add-picture tile is currently in the strip.
    boolean addPicButtonShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Runs the type-specific setup first, then the shared description and picture setup.
    @Override
    public void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Title comes from the launching intent's title extra, if any.
            setDefaultTitle(getIntent().getExtras().getString("title"));
        }
        switch (faultType) {
            case "cabinet":
                setupCabinetFaultUi();
                break;
            case "charger":
                setupChargerFaultUi();
                break;
            default:
                setupOtherFaultUi();
                break;
        }
        setupDescriptionInput();
    }

    // Cabinet reports need a scanned QR code location and a description, both marked required.
    private void setupCabinetFaultUi() {
        chargerFaultReportLayout.setVisibility(View.GONE);
        cabinetScanQrcodeTitle.setText(formatRequiredTitle(App.sContenxt.getString(R.string.please_scan_the_two_dimensional_code_location_of_the_cabinet)));
        questionDescTitle.setText(formatRequiredTitle(App.sContenxt.getString(R.string.problem_description)));

        scanBtn.setOnClickListener(this::onScanClick);
    }

    // Passes whether an address is already shown, that is, whether this is a re-scan.
    private void onScanClick(View view) {
        ((FaultReportPresenter) getPresenter()).startScan(scanAddress.isShown());
    }

    // Charger reports need at least one fault tag, picked from the sub-types supplied through
    // showSubTypes.
    private void setupChargerFaultUi() {
        cabinetFaultReportLayout.setVisibility(View.GONE);
        chargerFaultTypeTitle.setText(formatRequiredTitle(App.sContenxt.getString(R.string.choose_the_fault_of_charging_treasure)));
        questionDescTitle.setText(formatRequiredTitle(App.sContenxt.getString(R.string.problem_description)));

        // The select listener keeps selectedFaultTypes current, which updateSubmitEnabled checks
        // for the charger type.
        chargerFaultFlowLayout.setOnSelectListener(this::setSelectedFaultTypes);
        chargerFaultFlowLayout.setOnTagClickListener(this::onChargerTagClick);
    }

    private void setSelectedFaultTypes(Set types) {
        selectedFaultTypes = types;
    }

    // The presenter gets the new selected state before the view is toggled; the icon then swaps to
    // the selected or unselected image of the SubType stored on it by showSubTypes, and submit is
    // re-checked.
    private boolean onChargerTagClick(View view, int position, FlowLayout parent) {
        ((FaultReportPresenter) getPresenter()).setSubTypeSelected(position, !view.isSelected());
        view.setSelected(!view.isSelected());
        ImageView icon = view.findViewById(R.id.charger_fault_item_icon);
        FaultSubType.SubType subType = (FaultSubType.SubType) icon.getTag(R.id.charger_fault_item_icon);
        String path = view.isSelected() ? subType.selectedIcon : subType.unSelectedIcon;
        Glide.with(this).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(icon);
        updateSubmitEnabled(questionDesc.getText().toString());
        return false;
    }

    // Other reports show only the description box.
    private void setupOtherFaultUi() {
        cabinetFaultReportLayout.setVisibility(View.GONE);
        chargerFaultReportLayout.setVisibility(View.GONE);
        questionDescTitle.setText(formatRequiredTitle(App.sContenxt.getString(R.string.other_problems_description)));
    }

    private void setupDescriptionInput() {
        // Counter starts at 0/140 and is kept in step by afterTextChanged; the length filter stops
        // input beyond 140 chars.
        questionStringNum.setText(String.format("%s/%s", 0, 140));
        questionDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        questionDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Counts chars, so "hello" shows 5/140, then submit is re-evaluated.
                questionStringNum.setText(String.format("%s/%s", length, 140));

                updateSubmitEnabled(s.toString());
            }
        });
        questionDesc.setOnFocusChangeListener(this::onQuestionDescFocusChange);

        // Posted so it runs after layout, when uploadPicLayout.getWidth() is known for sizing the
        // tiles.
        uploadPicLayout.post(this::addUploadPlaceholder);
        submitBtn.setOnClickListener(this::onSubmitClick);
    }

    private void onQuestionDescFocusChange(View view, boolean focused) {
        // Tracks a statistics event each time the description box gains focus.
        if (focused) {
            //统计
            String pageTitle = getPageTitle() + App.sContenxt.getString(R.string.page);
            String action = App.sContenxt.getString(R.string.click_question_description_area);
            StatisticsTracker.trackEvent(pageTitle, "module", action);
        }
    }

    private void addUploadPlaceholder() {
        // Starts the strip empty with just the add tile.
        uploadPicLayout.removeAllViews();
        showSubmitResult(true, null, null);
    }

    private void onSubmitClick(View view) {
        ((FaultReportPresenter) getPresenter()).submitReport();

        //统计
        String pageTitle = getPageTitle() + App.sContenxt.getString(R.string.page);
        String action = App.sContenxt.getString(R.string.click_submit_button);
        StatisticsTracker.trackClick(pageTitle, action);
    }

    private Spanned formatRequiredTitle(String text) {
        // Shows the text in dark grey followed by a red asterisk marking a required field.
        return Html.fromHtml("<font color=#333333>" + text + "</font> <font color=#ff0000> *</font>");
    }

    private void updateSubmitEnabled(String desc) {
        // Example: charger type with text "abc" but no tag selected gives true && false, so submit
        // stays disabled; the other type needs only text.
        boolean requiredFilled = desc.length() != 0;
        switch (faultType) {
            case "cabinet":
                requiredFilled = requiredFilled && scanAddress.getVisibility() == View.VISIBLE;
                break;
            case "charger":
                requiredFilled = requiredFilled && (selectedFaultTypes != null && selectedFaultTypes.size() > 0);
                break;
        }
        submitBtn.setEnabled(requiredFilled);
    }


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public FaultReportPresenter newPresenter() {
        return new FaultReportPresenter();
    }

    @Override
    public String getFaultDesc() {
        return faultType;
    }

    @Override
    public String getPageTitle() {
        return page_title;
    }

    @Override
    public void showSubTypes(List<? extends FaultSubType.SubType> subTypes) {
        // Each tag view's icon carries its SubType under the charger_fault_item_icon key, which
        // onChargerTagClick reads back to swap icons; icons skip Glide's disk cache.
        chargerFaultFlowLayout.setAdapter(new TagAdapter(subTypes) {
            @Override
            public View getView(FlowLayout parent, int position, Object item) {
                return createItemView(parent, position, (FaultSubType.SubType) item);
            }

            public View createItemView(FlowLayout parent, int position, FaultSubType.SubType subType) {
                ViewGroup viewGroup = (ViewGroup) View.inflate(FaultReportActivity.this, R.layout.charger_fault_item, null);
                ImageView icon = viewGroup.findViewById(R.id.charger_fault_item_icon);
                icon.setTag(R.id.charger_fault_item_icon, subType);
                Glide.with(FaultReportActivity.this).load(subType.unSelectedIcon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(icon);
                TextView name = viewGroup.findViewById(R.id.fault_name);
                name.setText(subType.text);
                return viewGroup;
            }
        });
    }

    @Override
    public void showSubmitResult(boolean isAddButton, @Nullable Bitmap decodeFile, @Nullable String picPaths) {
        // A picture call without a bitmap adds nothing.
        if (!isAddButton && decodeFile == null) return;

        int uploadPicItemSpace = ScreenUtils.dp2px(18.0F);
        int uploadPicItemPadding = ScreenUtils.dp2px(15.0F);
        // Fits four tiles per row: at a density of 3 (18dp is 54px, 15dp is 45px) and a 1080px
        // strip, (1080 - 45 - 3*54) / 4 = 218px.
        int uploadPicItemSize = (uploadPicLayout.getWidth() - uploadPicItemPadding - 3 * uploadPicItemSpace) / 4;

        ImageView pic = new ImageView(this);
        pic.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout picWrapper = new RelativeLayout(this);
        RelativeLayout.LayoutParams picLp = new RelativeLayout.LayoutParams(uploadPicItemSize, uploadPicItemSize);
        picLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        picWrapper.addView(pic, picLp);

        ImageView removePic = new ImageView(this);
        removePic.setImageResource(R.drawable.report_pic_del);
        // Deleting removes this whole wrapper, then may restore the add tile.
        removePic.setOnClickListener(view -> onUploadPicDelete(picWrapper, view));
        RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        delLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delLp.rightMargin = ScreenUtils.dp2px(8.0F);
        picWrapper.addView(removePic, delLp);

        int insertPosition;
        if (isAddButton) {
            addPicButtonShown = true;
            // The add tile has no delete icon.
            removePic.setVisibility(View.GONE);

            pic.setImageResource(R.drawable.upload_pic_default);
            pic.setOnClickListener(this::onAddPicClick);

            // Appended after any pictures.
            insertPosition = uploadPicLayout.getChildCount();
        } else {
            pic.setImageBitmap(decodeFile);
            pic.setOnClickListener(view -> onUploadPicClick(decodeFile, removePic, view));

            // Pictures go just before the add tile at the end.
            insertPosition = uploadPicLayout.getChildCount() - 1;
            // Four children means three pictures plus the add tile; the add tile at index 3 is
            // dropped and the fourth picture appended, leaving four pictures and no add tile.
            if (uploadPicLayout.getChildCount() == 4) {
                uploadPicLayout.removeViewAt(3);
                addPicButtonShown = false;
                insertPosition = uploadPicLayout.getChildCount();
            }
        }

        // Width adds the 18dp gap between tiles; height adds 8dp above the bottom-aligned picture.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                uploadPicItemSize + uploadPicItemSpace,
                uploadPicItemSize + ScreenUtils.dp2px(8.0F)
        );
        uploadPicLayout.addView(picWrapper, insertPosition, layoutParams);
    }

    private void onUploadPicDelete(RelativeLayout picWrapper, View view) {
        uploadPicLayout.removeView(picWrapper);
        // Example: with four pictures and no add tile, one deletion leaves three children and the
        // add tile is appended again.
        if (uploadPicLayout.getChildCount() == 3 && !addPicButtonShown) {
            showSubmitResult(true, null, null);
        }
    }

    private void onAddPicClick(View view) {
        showPicPicker();

        // One child means only the add tile, so this is the first picture; the flag keeps the
        // event from firing again after pictures are removed.
        if (uploadPicLayout.getChildCount() == 1 && firstPicTrackPending) {
            //统计
            String pageTitle = getPageTitle() + "页面";
            String action = "添加第一张图片按钮";
            StatisticsTracker.trackClick(pageTitle, action);
            firstPicTrackPending = false;
        }
    }

    private void onUploadPicClick(Bitmap bitmap, ImageView removePic, View view) {
        // Opens a preview of the picture, given its delete icon view.
        new FaultReportViewImageDialog(this, bitmap, removePic).show();
    }

    public void showPicPicker() {
        String[] typeNames = getResources().getStringArray(R.array.image_picker_item);
        // Picker rows come from the image_picker_item array; the chosen position goes to the
        // presenter's chooseImageSource.
        ListDialog picker = new ListDialog(this, Arrays.asList(typeNames), "", this::onPicSourceSelected);
        picker.setCancelable(true);
        picker.show();
    }

    private void onPicSourceSelected(AdapterView<?> parent, View view, int position, long id) {
        ((FaultReportPresenter) getPresenter()).chooseImageSource(position);
    }

    @Override
    public void setFaultDesc(String desc) {
        // An empty address only toasts, leaving the address hidden so cabinet submit stays
        // disabled.
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.show(App.sContenxt.getString(R.string.the_server_returned_to_the_merchant_address_is_empty));
            return;
        }
        //商家地址 展示
        scanAddress.setVisibility(View.VISIBLE);
        scanAddress.setText(desc);

        //按钮 设为再次扫描
        scanBtn.setText(App.sContenxt.getString(R.string.re_scanning));

        // Re-checks submit now that the cabinet address requirement may be met.
        updateSubmitEnabled(questionDesc.getText().toString());
    }

    @Override
    public String getImagePath() {
        return questionDesc.getText().toString();
    }

    @Override
    public void showFaultReport(ActiveReportFaultBean responseEntity) {
        // A non-null response opens its scheme route and closes this screen; null only toasts a
        // failure and keeps the form.
        if (responseEntity != null) {
            showToast(App.sContenxt.getString(R.string.successful_submission));
            RouteBuilder.create(responseEntity.scheme).open(getContext());
            finish();
        } else {
            showToast(App.sContenxt.getString(R.string.failure_to_submit));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault_report;
    }

}
