/*
 * Shows a shop's category browser: a left list of top-level categories and, on the right, a
 * fragment with a horizontal sub-category strip above a paged product grid. The activity fetches
 * the category tree into the static parentList and the index-aligned childrenList, marks the first
 * entry selected and swaps in a new CategoryItemFragment. Tapping another category sets the static
 * currentIndex and swaps in a fresh fragment. The fragment reads the same static lists and
 * currentIndex to pick its category id and sub-categories, then posts paged product requests. On
 * each resume, when the stored has_shop flag is true, the activity refreshes shop state, notice
 * and detail, and broadcasts refresh_products so the live fragment reloads every page it has
 * shown.
 */
package com.zenleza.activity.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseFragmentActivity;
import com.zenleza.activity.base.BaseListFragment;
import com.zenleza.activity.home.ProductDetailsActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.adapter.CategoryAdapter;
import com.zenleza.adapter.CategoryLeftAdapter;
import com.zenleza.adapter.HomeTempAdapter;
import com.zenleza.bean.CategoryBean;
import com.zenleza.bean.CategorySubBean;
import com.zenleza.bean.ShopDetialBean;
import com.zenleza.bean.TagProductBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.DipUtil;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.zenleza.view.GridViewInScroll;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 品类
 */
public class CategoryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Top-level categories shared by the activity and the static nested fragment. They are static
     * so the fragment can read them without a reference to the activity, and they are cleared only
     * in loadDataFromServer before a fresh fetch.
     */
    private static List<CategoryBean> parentList = new ArrayList<>();
    /**
     * One sub-category list per entry of parentList, in the same order, so childrenList.get(i)
     * belongs to parentList.get(i). The fragment relies on this alignment together with
     * currentIndex.
     */
    private static List<List<CategorySubBean>> childrenList = new ArrayList<>();

    private ListView lvLeftMenu;
    /**
     * Index into parentList of the category the fragment shows. It must be set before each
     * addFragment, because the new fragment reads it while building its views.
     */
    private static int currentIndex = 0;

    private CategoryLeftAdapter leftAdapter;
    /**
     * The fragment currently placed in llContainer. It is replaced, not reused, on every category
     * switch.
     */
    private CategoryItemFragment cif;

    //超市暂未运行
    private View incNoRun;
    //无商家页面
    private View incNoShop;

    private LinearLayout llContact;//商家联系方式
    private TextView tvShopTime;

    private LinearLayout llOpenTime;//开业时间
    private LinearLayout llGoToOther;//切换小区

    private TextView tvNotice;
    /**
     * Kept in a field because the contact click listener reads the phone number from it after the
     * response has returned.
     */
    private ShopDetialBean shopDetail;
    private TextView tvOthereVillage;//选择其他的小区


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);
        // Views are bound before loadDataFromServer because the category response writes into
        // leftAdapter and the other views.
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }


    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("超市");
        nav_left.setVisibility(View.GONE);

    }


    @Override
    public void onResume() {
        super.onResume();
        //如果该地区还没有商家
        if(!dataManager.readBooleanTempData("has_shop")){
            incNoShop.setVisibility(View.VISIBLE);
            llContact.setVisibility(View.GONE);
            llOpenTime.setVisibility(View.GONE);

        }else{
            //有商家

            incNoShop.setVisibility(View.GONE);
            llContact.setVisibility(View.VISIBLE);
            llOpenTime.setVisibility(View.VISIBLE);
            // The three requests run independently. Each one updates only its own views, and none
            // waits for another's result.
            postShopState();
            postNotice();
            postShopDetail();

            // This is received by the receiver that the current CategoryItemFragment registers,
            // which reloads all product pages loaded so far. A fragment built from an empty
            // category list registers no receiver.
            Intent intent = new Intent("refresh_products");
            sendBroadcast(intent);

        }
    }

    /**
     * Starts a fresh category load. With no network it only shows a toast and leaves the existing
     * lists and fragment alone. Otherwise it first resets the shared static state, because
     * postCategoryList appends rather than replaces and the static lists outlive this activity
     * instance.
     */
    protected void loadDataFromServer() {

        if (!NetUtil.isNetworkAvailable(activity)) {
            dataManager.showToast(R.string.NoSignalException);
        } else {
            parentList.clear();
            childrenList.clear();
            // Resetting to 0 matches the first category, which is marked selected once the
            // response arrives.
            currentIndex = 0;
            cif = null;

            postCategoryList();
        }

    }

    @Override
    protected void initializeView() {

        lvLeftMenu = ViewHolder.init(activity, R.id.lvLeftMenu);
        incNoRun = ViewHolder.init(activity, R.id.incNoRun);
        incNoShop = ViewHolder.init(activity, R.id.incNoShop);
        llContact = ViewHolder.init(activity,R.id.llContact);
        tvShopTime = ViewHolder.init(activity,R.id.tvShopTime);
        tvOthereVillage = ViewHolder.init(activity,R.id.tvOthereVillage);

        llOpenTime = ViewHolder.init(activity,R.id.llOpenTime);
        llGoToOther = ViewHolder.init(activity,R.id.llGoToOther);
        tvNotice = ViewHolder.init(activity,R.id.tvNotice);
        // The adapter is given the static parentList itself, so the later addAll only needs a
        // notifyDataSetChanged to appear.
        leftAdapter = new CategoryLeftAdapter(activity, parentList);
        lvLeftMenu.setAdapter(leftAdapter);
        lvLeftMenu.setOnItemClickListener(this);
        // Opens the village picker directly, with no access-token check, unlike llGoToOther below.
        tvOthereVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGrade = new Intent(activity, VillageActivity.class);
                intentGrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentGrade);
            }
        });


        ivMobile = ViewHolder.init(activity, R.id.ivMobile);
        ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The negative button's handler is empty. The positive button opens the dialer
                // with the number from resources, and ACTION_DIAL only prefills the number without
                // placing the call.
                new UIAlertDialog(activity).builder()
                        .setMsg(activity.getResources().getString(R.string.phone_number))
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + activity.getResources().getString(R.string.phone_number)));
                        startActivity(phoneIntent);

                    }
                }).show();

            }
        });



        llAdmin = ViewHolder.init(activity,R.id.llAdmin);
        tvAdmin = ViewHolder.init(activity,R.id.tvAdmin);
        tvAdminPhone = ViewHolder.init(activity,R.id.tvAdminPhone);
        // The underline makes the admin phone number look like a link.
        tvAdminPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAdminPhone.getPaint().setAntiAlias(true);
        // The admin row shows only when both the stored name and the stored phone are non-blank; a
        // blank value in either hides it. It runs only from onCreate, so the stored values are
        // read once per activity instance.
        if(StringUtil.isBlank(dataManager.readTempData("community_admin_phone")) ||
                StringUtil.isBlank(dataManager.readTempData("community_admin"))){
            llAdmin.setVisibility(View.GONE);
        }else{
            llAdmin.setVisibility(View.VISIBLE);
            tvAdmin.setText(dataManager.readTempData("community_admin"));
            tvAdminPhone.setText(dataManager.readTempData("community_admin_phone"));

        }
        tvAdminPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UIAlertDialog(activity).builder()
                        .setMsg(dataManager.readTempData("community_admin_phone"))
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored phone again at click time instead of using the label's
                        // text.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dataManager.readTempData("community_admin_phone")));
                        startActivity(phoneIntent);
                    }
                }).show();
            }
        });

        llGoToOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an access token the user is sent to login instead of the village picker.
                if(StringUtil.isBlank(dataManager.getAccessToken())){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else{
                    Intent intentGrade = new Intent(activity, VillageActivity.class);
                    intentGrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentGrade);
                }
            }
        });

    }

    @Override
    protected void initializeData() {
    }

    /**
     * Page size for product requests. The refresh receiver multiplies it by the page count so it
     * can refetch everything in one request.
     */
    private static int product_size = 24;
    private ImageView ivMobile;
    private LinearLayout llAdmin;
    private TextView tvAdmin;
    private TextView tvAdminPhone;

    /**
     * Creates a new fragment and replaces the old one in llContainer. The new fragment picks its
     * category from currentIndex while creating its view, so currentIndex must already be set.
     * Setting the static isSelectAll to true makes the strip's "all" header start highlighted.
     */
    private void addFragment() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        cif = CategoryItemFragment.newInstance();
        cif.isSelectAll = true;
        ft.replace(R.id.llContainer, cif);
        ft.commit();

    }


    //获得分类列表
    private void postCategoryList() {

        RequestParams params = new RequestParams();
        // The token is added only when non-blank, so logged-out users still get the category list.
        if(!StringUtil.isBlank(dataManager.getAccessToken())){
            params.put("accessToken", dataManager.getAccessToken());
        }
        params.put("requestCode", "20002");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {
                super.onSuccess(status, headers, response);
                try {

                if (statusCode.equals(Constants.SUCCEED)) {

                    // Appends to the shared list; loadDataFromServer clears it beforehand.
                    parentList.addAll(JSONObject.parseArray(this.response.getString("data"), CategoryBean.class));
                    if (parentList.size() > 0) {
                        for (CategoryBean categoryBean:parentList) {
                            // Fills childrenList in the same order, keeping index i aligned with
                            // parentList.
                            childrenList.add(categoryBean.getDatas());
                        }
                        // Runs only for a non-empty list. With zero categories no fragment is
                        // added, and the container keeps whatever it held.
                        addFragment();
                        parentList.get(0).setIsSelect(true);
                        leftAdapter.notifyDataSetChanged();
                    }

                }else {
                    dataManager.showToast(message);
                }

                }catch (Exception e){
                    // Any exception while parsing the response or updating the views marks the
                    // area as having no shop. onResume reads this on its next call.
                    dataManager.saveBooleanTempData("has_shop",false);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] error, Throwable throwable) {
                super.onFailure(status, headers, error, throwable);
            }
        });
    }

    //获得超市详情
    private void postShopDetail() {
        RequestParams params = new RequestParams();
        if(!StringUtil.isBlank(dataManager.getAccessToken())){
            params.put("accessToken", dataManager.getAccessToken());
        }
        params.put("requestCode", "30015");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                try {
                if (statusCode.equals(Constants.SUCCEED)) {
                    shopDetail = JSON.parseObject(response.getString("data"), ShopDetialBean.class);

                    // A blank open time shows a placeholder instead of an empty label. The title
                    // falls back to the default name in the same way.
                    if(!StringUtil.isBlank(shopDetail.getOpentime())){
                        tvShopTime.setText(shopDetail.getOpentime());
                    }else{
                        tvShopTime.setText("暂无数据");
                    }

                    if(!StringUtil.isBlank(shopDetail.getSpname())){
                        setTitleName(shopDetail.getSpname());
                    }else{
                        setTitleName("超市");
                    }

                    // The dialog listener is attached only when a phone number exists. Otherwise
                    // the whole contact row is hidden, overriding the VISIBLE set in onResume.
                    if(!StringUtil.isBlank(shopDetail.getPhone())){

                        llContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new UIAlertDialog(activity).builder()
                                        .setMsg(shopDetail.getPhone())
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).setPositiveButton("拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" +shopDetail.getPhone()));
                                        startActivity(phoneIntent);
                                    }
                                }).show();
                            }
                        });
                    }else{
                        llContact.setVisibility(View.GONE);
                    }
                }else {
                    dataManager.showToast(message);
                }
            } catch (Exception e) {
                dataManager.saveBooleanTempData("has_shop", false);
            }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Switches on the view id so only clicks from the left menu are handled.
        switch (parent.getId()) {
            case R.id.lvLeftMenu:
                // Tapping the category that is already selected only redraws the highlight. The
                // fragment and currentIndex stay unchanged, so no product reload happens.
                if(parentList.get(position).isSelect()){
                    for(CategoryBean bean : parentList){
                        bean.setIsSelect(false);
                    }
                    parentList.get(position).setIsSelect(true);
                    leftAdapter.notifyDataSetChanged();
                }else{
                    for(CategoryBean bean : parentList){
                        bean.setIsSelect(false);
                    }
                    parentList.get(position).setIsSelect(true);
                    leftAdapter.notifyDataSetChanged();
                    // Updated before addFragment because the new fragment reads it during view
                    // creation.
                    currentIndex = position;
                    addFragment();
                }
                break;

        }
    }

    /**
     * Right-hand pane for one top-level category. It holds a horizontal strip of that category's
     * sub-categories with an "all" cell first, and a product grid added as a header of the base
     * class's pull list, with paging driven through refreshOrLoadmore. It is static, is created
     * through newInstance, and reads the outer static lists and currentIndex directly.
     */
    public static class CategoryItemFragment extends BaseListFragment<TagProductBean> implements
            AdapterView.OnItemClickListener {

        private GridViewInScroll gvCategory;
        private View footCategoryView;
        private CategoryAdapter adapter;

        private HomeTempAdapter tempAdapter;

        /**
         * Sent as productCategoryId. It holds the parent's id when "all" is picked and a
         * sub-category's id otherwise.
         */
        public String cateId;
        /**
         * Sent as level: 1 goes with a top-level id, 2 with a sub-category id.
         */
        private int level = 1;


        private RecyclerView rvSubCategory;
        private TextView tvNoCategory;
        private RvSubCategoryAdapter rvSubCategoryAdapter;
        /**
         * Static, so it is shared by every fragment instance and read by the static strip adapter
         * to color the "all" header.
         */
        public static Boolean isSelectAll = true;

        public static final CategoryItemFragment newInstance() {
            return new CategoryItemFragment();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_category_item, null);
            initializeView(rootView);
            return rootView;
        }

        @Override
        protected void initializeView(View frame_view) {
            super.initializeView(frame_view);
            // The base list gets an adapter over parentList. Products are shown in the grid header
            // instead, through CategoryAdapter over dataList.
            tempAdapter = new HomeTempAdapter<>(getActivity(),parentList);
            data_listview.setAdapter(tempAdapter);
            // Load-more starts enabled and pull-refresh is disabled. postCategory turns load-more
            // off once all items are covered.
            data_listview.setPullLoadEnable(true);
            data_listview.setPullRefreshEnable(false);
            // With no categories nothing below runs: there is no request, no strip and no
            // receiver. rvSubCategoryAdapter stays null, and onDestroy checks that.
            if(parentList.size() != 0 ){
            cateId = parentList.get(currentIndex).getCategoryId();
            // This only starts a request. The views the success callback touches, tvNoCategory and
            // adapter, are assigned further down in this method.
            loadDataFromServer();
            tvNoCategory = ViewHolder.init(frame_view,R.id.tvNoCategory);

            rvSubCategory = ViewHolder.init(frame_view,R.id.rvSubCategory);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSubCategory.setLayoutManager(linearLayoutManager);
            // Adds 5 dp of space to the right of each strip cell.
            rvSubCategory.addItemDecoration(new SpaceItemDecoration(DipUtil.dipToPixels(5)));
            // The adapter keeps the list object from childrenList, so selection flags set on its
            // beans show after the next notify.
            rvSubCategoryAdapter = new RvSubCategoryAdapter(childrenList.get(currentIndex),context);
            rvSubCategoryAdapter.setOnItemClickListener(new RvSubCategoryAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the "all" header, so sub-category positions are offset by one.
                    // Position 3, for example, selects childrenList.get(currentIndex).get(2).
                    if(position == 0 ){

                        isSelectAll = true;
                        level = 1;
                        // Changing the filter restarts paging at page 1 with an empty list.
                        currentPageIndex = 1;
                        dataList.clear();
                        cateId = parentList.get(currentIndex).getCategoryId();
                        changeState();

                    }else{
                        isSelectAll = false;
                        level = 2;
                        currentPageIndex = 1;
                        dataList.clear();
                        cateId = childrenList.get(currentIndex).get(position - 1).getCategoryId();
                        changeState();
                        childrenList.get(currentIndex).get(position - 1).setIsSelect(true);
                    }
                    // This check runs right after dataList.clear(), while the request is still
                    // pending. The empty label therefore shows until postCategory's success
                    // callback checks again.
                    if(dataList.size()==0){
                        tvNoCategory.setVisibility(View.VISIBLE);
                    }else{
                        tvNoCategory.setVisibility(View.GONE);
                    }

                }
            });

            footCategoryView = LayoutInflater.from(getContext()).inflate(
                    R.layout.category_foot_gridview, null);
            // Added as a header so the grid scrolls together with the list and its load-more
            // footer.
            data_listview.addHeaderView(footCategoryView);
            gvCategory = ViewHolder.init(footCategoryView, R.id.gvCategory);
            adapter = new CategoryAdapter(getActivity(), dataList);
            gvCategory.setAdapter(adapter);
            gvCategory.setOnItemClickListener(this);
            rvSubCategory.setAdapter(rvSubCategoryAdapter);

            // Clears highlights left by an earlier fragment on the same shared beans, so only
            // "all" starts highlighted.
            for (CategorySubBean bean : childrenList.get(currentIndex)) {
                bean.setIsSelect(false);
            }
            rvSubCategoryAdapter.notifyDataSetChanged();

            // Registered only on this path. onDestroy unregisters it under the same condition,
            // using rvSubCategoryAdapter being non-null as the sign.
            IntentFilter myIntentFilter = new IntentFilter();
            // 添加广播类型
            myIntentFilter.addAction("refresh_products");
            // 注册广播接收
            getActivity().registerReceiver(updateProducts, myIntentFilter);
        }
        }


        @Override
        protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
            super.refreshOrLoadmore(currentPageIndex, state);
            if (NetUtil.isNetworkAvailable(getActivity())) {
                postCategory(currentPageIndex, product_size);
            } else {
                dataManager.showToast(R.string.NoSignalException);
            }
        }

        /**
         * Adds a fixed pixel gap after each strip cell.
         */
        public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
            private int space;
            public SpaceItemDecoration(int space) {
                this.space = space;
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the right edge gets space, including after the last cell.
                outRect.right = space;
            }
        }



        /**
         * Clears every sub-category highlight before the caller marks the new one. It then starts
         * loading with the cateId and level the caller has just set.
         */
        private void changeState(){
            for (CategorySubBean bean : childrenList.get(currentIndex)) {
                bean.setIsSelect(false);
            }

            loadDataFromServer();

            rvSubCategoryAdapter.notifyDataSetChanged();
        }


        /**
         * Refetches everything shown so far as one page. After 3 pages it requests index 1 with
         * pageSize 72, and the REFRESH state makes postCategory replace the list instead of
         * appending.
         */
        BroadcastReceiver updateProducts = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent.getAction().equals("refresh_products")){
                    //重新请求已加载的所有商品，替换列表
                    scrollState = STATE.REFRESH;
                    postCategory(1, currentPageIndex * product_size);
                }
            }
        };

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the registration path in initializeView, which is skipped when the category
            // list is empty.
            if (rvSubCategoryAdapter != null) { //分类为空时没有注册广播
                getActivity().unregisterReceiver(updateProducts);
            }
        }

        /**
         * Strip adapter with one header cell ahead of the sub-category cells. A single layout is
         * inflated for both view types.
         */
        private static class RvSubCategoryAdapter extends RecyclerView.Adapter<RvSubCategoryAdapter.MyViewHolder> {

            private List<CategorySubBean> dataList;
            private OnItemClickLitener onItemClickListener;
            private Context context;
            private static final int VIEW_HEADER = 0;
            private static final int VIEW_ITEM = 1;
            public RvSubCategoryAdapter(List<CategorySubBean> dataList,Context context){
                this.dataList = dataList;
                this.context = context;
            }

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                MyViewHolder viewHolder = null;

                viewHolder = new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_sub_category, viewGroup, false),onItemClickListener);

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(MyViewHolder viewHolder, int position) {
                if (getItemViewType(position) == VIEW_ITEM) {
                        // Item cells map to dataList.get(position - 1) because of the header at
                        // position 0.
                        CategorySubBean bean = dataList.get(position - 1);
                        viewHolder.tvSubCategory.setText(bean.getName());

                        if(dataList.get(position-1).isSelect()){
                            viewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.orange));
                        }else{
                            viewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                } else if (getItemViewType(position) == VIEW_HEADER) {
                        viewHolder.tvSubCategory.setText("全部");
                        // The header's color follows the static isSelectAll flag rather than any
                        // bean.
                        if(isSelectAll){
                            viewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.orange));
                        }else{
                            viewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.text_color));

                        }
                }
            }

            @Override
            public int getItemCount() {
                // One extra cell for the "all" header, so an empty sub-category list still shows
                // one cell.
                return dataList.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return VIEW_HEADER;
                } else {
                    return VIEW_ITEM;
                }
            }
            public void setOnItemClickListener(final OnItemClickLitener listener) {
                this.onItemClickListener = listener;
            }

            interface OnItemClickLitener {
                void onItemClick(View view, int position);
            }

            class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
                public TextView tvSubCategory;
                private OnItemClickLitener onItemClickListener;
                    public MyViewHolder(View itemView,OnItemClickLitener onItemClick) {
                        super(itemView);
                        tvSubCategory = ViewHolder.init(itemView, R.id.tvSubCategory);
                        onItemClickListener = onItemClick;
                        itemView.setOnClickListener(this);
                    }
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getPosition counts the header, which matches the offset the fragment's
                        // listener subtracts.
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            }
        }


        /**
         * Requests currentPageIndex, which the strip listener resets to 1 before each filter
         * change.
         */
        protected void loadDataFromServer() {
            if (NetUtil.isNetworkAvailable(getActivity())) {
                postCategory(currentPageIndex, product_size);
            } else {
                Toast.makeText(context, "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        //获得分类商品列表
        private void postCategory(final int index, final int size) {
            RequestParams params = new RequestParams();
            params.put("index", "" + index);
            params.put("pageSize", "" + size);
            params.put("productCategoryId",""+ cateId);
            // Every value is sent as a string; concatenating cateId turns a null id into the text
            // "null".
            params.put("level",""+ level);
            if(!StringUtil.isBlank(dataManager.getAccessToken())){
                params.put("accessToken", dataManager.getAccessToken());
            }
            params.put("requestCode", "20001");
            ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {

                @Override
                public void onSuccess(int status, Header[] headers, byte[] response) {
                    super.onSuccess(status, headers, response);


                    if (statusCode.equals(Constants.SUCCEED)) {

                        // REFRESH replaces the list; any other state appends the new page.
                        if (scrollState == STATE.REFRESH) {
                            dataList.clear();
                        }
                        JSONObject data = JSON.parseObject(this.response
                                .getString("data"));

                        dataList.addAll(JSON.parseArray(
                                data.getString("objects"),
                                TagProductBean.class));

                        if(dataList.size()==0){
                            tvNoCategory.setVisibility(View.VISIBLE);
                        }else{
                            tvNoCategory.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        stopRefreshOrLoadmore();

                        // The server's total item count, used to decide whether more pages remain.
                        int count = Integer.parseInt(data.getString("total"));

                        // Load-more stays on while the items covered so far are fewer than the
                        // total. For example, page 2 of size 24 covers 48, so a total of 50 keeps
                        // it on and a total of 48 turns it off.
                        if ((index * size) < count) {
                            data_listview.setPullLoadEnable(true);
                        } else {
                            data_listview.setPullLoadEnable(false);
                        }

                    }else {
                        dataManager.showToast(message);
                    }
                }

                @Override
                public void onFailure(int status, Header[] headers, byte[] error, Throwable throwable) {
                    super.onFailure(status, headers, error, throwable);
                }
            });
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context,ProductDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grid position indexes dataList directly because the grid itself has no header.
            intent.putExtra("ProductId",dataList.get(position).getProductId());
            context.startActivity(intent);
        }
    }



    private void postNotice (){
        RequestParams params = new RequestParams();
        // Both branches send the same request code; only the token differs.
        if(StringUtil.isBlank(dataManager.getAccessToken())){
            params.put("requestCode", "20009");
        }else{
            params.put("accessToken", dataManager.getAccessToken());
            params.put("requestCode", "20009");

        }
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {

                super.onSuccess(status, headers, response);

                if (statusCode.equals(Constants.SUCCEED)) {
                        JSONObject data = JSON.parseObject(
                                this.response.getString("data"));
                        // A data object of exactly {} means there is no notice. Otherwise its
                        // forum field is shown.
                        if(this.response.getString("data").equals("{}")){
                            tvNotice.setText("暂无商家公告");
                        }else{
                            tvNotice.setText(data.getString("forum"));
                        }

                }else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] error, Throwable throwable) {
                super.onFailure(status, headers, error, throwable);
            }
        });
    }


    private void postShopState(){

        RequestParams params = new RequestParams();
        // Unlike the other requests, the token is added here without a blank check.
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30014");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {

                super.onSuccess(status, headers, response);

                if (statusCode.equals(Constants.SUCCEED)) {

                    // A data value of the text false shows the not-running overlay; any other
                    // value hides it.
                    if (this.response.getString("data").equals("false")) {
                        incNoRun.setVisibility(View.VISIBLE);
                    } else {
                        incNoRun.setVisibility(View.GONE);
                    }
                }else {
                    dataManager.showToast(message);
                }

            }

        });

    }





    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    protected long mExitTime;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, with mExitTime 0 a press at 10000
        // shows the toast, and a press at 11500 is only 1500 ms later, so the activity finishes.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // Records in temporary storage that the app is no longer running, after finish has
            // been requested.
            dataManager.saveBooleanTempData("is_running",false);
        }
    }


}
