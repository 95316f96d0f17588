/*
 * Builds the home screen: a fixed three-image banner plus four lists filled from network requests.
 * After the view is created, first-level tags are requested. Their response shows the tag row and
 * then requests the ranking list, and displaying the ranking list in turn requests hot subjects,
 * so each of those later lists loads only after the one before it has loaded. Recommendations load
 * on their own, at creation when the fragment is visible and again each time it is shown. Network
 * callbacks build Tag lists and hand them to show methods that switch to the UI thread; tag clicks
 * go out through two listeners set by the host, and list and "more" clicks start other activities
 * with the data as extras.
 */
package com.jalvivan.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.HotSubjectActivity;
import com.jalvivan.wallpaper.activity.HotTopicsWallpaperActivity;
import com.jalvivan.wallpaper.activity.PaiHangBangActivity;
import com.jalvivan.wallpaper.activity.TuijianActivity;
import com.jalvivan.wallpaper.activity.WallPaperVerticalScrollActivity;
import com.jalvivan.wallpaper.activity.WallpaperActivity;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.FirstLevelTagAdapter;
import com.jalvivan.wallpaper.adapter.HotSubjectAdapter1;
import com.jalvivan.wallpaper.adapter.PaiHangBangAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页fragment
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static String bizhiKey = "bizhi";
    /**
     * Banner images, chosen by BannerViewHolder.onBind with position % 3, so pages 0, 1 and 2 use
     * entries 0, 1 and 2.
     */
    private int[] bannerResIds = {R.mipmap.banner, R.mipmap.banner2, R.mipmap.banner3};
    private RecyclerView rvFirstLevelTag, rvPaiHangBang, rvHotSubject, rvTuijian;
    /**
     * Root view returned by onCreateView; onViewCreated and initBanner look up every child through
     * it, so it must be set before they run.
     */
    private View contentView;
    private String TAG = "HomeFragment";
    /**
     * Reused by onClick for every "more" button; each click replaces it with a new Intent.
     */
    private Intent intent;
    private OnFirstLevelTagClickListener listener;//监听一级标签点击
    /**
     * Second receiver of the clicked tag position, set through setCategoryListener; it gets the
     * same position as listener, counted in the reversed order the row shows.
     */
    private OnFirstLevelTagClickListener categoryListener;
    private BannerViewPager<String, BannerViewHolder> bannerView;
    private JSONObject itemJson;
    private Tag tag;
    /**
     * Used as an extra key in two ways: onClick puts the whole first-level tag list under it,
     * while a ranking list click puts a single item id under it.
     */
    private String firstLevelTagListKey = "firstLevelTagList";
    /**
     * Starts empty and is replaced by the reversed tag list when getFirstLevelTag gets an array
     * response.
     */
    private List<Tag> firstLevelTagList = new ArrayList<>();
    /**
     * Recommended-list adapter, created by the first showTuijian and then kept, so later reloads
     * only refresh or clear its data instead of building new adapters.
     */
    private PaiHangBangAdapter tuiJianAdapter;
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String fragmentName = "首页fragment";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //设置布局资源文件
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself;
        // the view is also kept in contentView for later lookups.
        contentView = inflater.inflate(R.layout.fragment_home, container, false);
        return contentView;//返回这个布局文件
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner needs no network and is set up first; the four lists are looked up before any
        // request is sent, because the callbacks set adapters on these fields.
        initBanner();

        rvFirstLevelTag = contentView.findViewById(R.id.rv_first_level_tag);
        rvPaiHangBang = contentView.findViewById(R.id.rv_pai_hang_bang);
        rvHotSubject = contentView.findViewById(R.id.rv_hot_subject);
        rvTuijian = contentView.findViewById(R.id.rv_tuijian);
        // Starts the chain of tags, then ranking, then hot subjects; a failure at any step stops
        // the later ones.
        getFirstLevelTag();
        // Recommendations load when the fragment is shown; one that is visible from the start
        // gets no show, so it loads them here.
        if (!isHidden())
            initTuijian();

        //设置更多点击监听
        contentView.findViewById(R.id.iv_more1).setOnClickListener(this);
        // All three "more" buttons go to onClick, which tells them apart by view id.
        contentView.findViewById(R.id.iv_more2).setOnClickListener(this);
        contentView.findViewById(R.id.iv_more3).setOnClickListener(this);
    }

    private void initBanner() {
        bannerView = contentView.findViewById(R.id.banner_view_pager);
        // Three empty strings: the holder ignores the data and chooses the image from the
        // position, so only the count matters and it gives three pages.
        List<String> models = new ArrayList<>();
        models.add("");
        models.add("");
        models.add("");
        bannerView.setHolderCreator(new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        }).create(models);
        bannerView.showIndicator(false); //隐藏指示器

    }

    private void init() {
        // The new Handler posts to the current thread's message queue; with a delay of 0 the login
        // still runs only after the current message finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                User user = User.readCache(getActivity());
                int loginType = user.getLoginType();
                // Login types -1 and 2 are both sent as type 2 with the device's unique ID as
                // unionInfo, e.g. a cached type -1 goes out as 2; types 3 and 4 keep their type
                // and union info and only get the app id; any other type is sent unchanged.
                switch (loginType) {
                    case -1:
                    case 2:
                        user.setAppId(Constants.WX_APP_ID);
                        user.setLoginType(2);
                        user.setUnionInfo(PhoneUtil.getUniqueID(getActivity()));
                        break;
                    case 3:
                    case 4:
                        user.setAppId(Constants.WX_APP_ID);
                        break;

                }
                // The same user object is sent and later receives the token, so the adjusted type
                // and app id are what get cached.
                login(user);

            }
        }, 0);
    }


    //登录的网络请求
    private void login(User user) {
        // Request body shape is {"param": {"appId", "type", "nickName", "unionInfo"}}, built with
        // fastjson rather than org.json.
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();//参数的json
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();//整个请求体json
        param.put("appId", user.getAppId());
        param.put("type", user.getLoginType());
        param.put("nickName", user.getNickname());
        param.put("unionInfo", user.getUnionInfo());
        jsonObject.put("param", param);
        NetUtils.postForLogin(Constants.login, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "login," + "onError=" + code + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                // The response data is cast straight to String and used as the token, then the
                // whole user is written back to the cache.
                user.setToken((String) data);
                user.writeCache(getActivity());
            }
        });
    }

    //广告栏的图片绑定

    class BannerViewHolder implements ViewHolder<String> {

        @Override
        public int getLayoutId() {
            return R.layout.layout_banner_view_pager;
        }

        @Override
        public void onBind(View itemView, String data, int position, int size) {
            ImageView ivPager = itemView.findViewById(R.id.iv_pager);
            switch (position % 3) {
                case 0:
                    ivPager.setImageResource(bannerResIds[0]);
                    break;
                case 1:
                    ivPager.setImageResource(bannerResIds[1]);
                    break;
                case 2:
                    ivPager.setImageResource(bannerResIds[2]);
                    break;
            }
        }
    }


    //获取一级标签
    private void getFirstLevelTag() {
        // Request body is {"param": {"level": 1}}; a JSONException only prints its trace, and the
        // request below is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("level", 1);
            jsonObject.put("param", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        NetUtils.post(Constants.GET_INTEREST_CATEGORY, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                // getActivity() is null once the fragment is detached; the check is repeated
                // inside the runnable because the fragment can detach before the runnable runs.
                // The other callbacks follow the same pattern.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), code +
                                msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void parse(Object data) {
                // A String result means no list came back: nothing is shown, and neither the
                // ranking nor the hot subject request is started.
                if (data instanceof String)
                    return;


                JSONArray jsonArray = (JSONArray) data;

                List<Tag> tagData = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Each tag keeps name, coverImgUrl and code; optString and optJSONObject
                    // return defaults rather than throwing on missing keys.
                    Tag tag = new Tag(jsonObject.optString("name"), jsonObject.optString("coverImgUrl"));
                    tag.setCode(jsonObject.optString("code"));
                    tagData.add(tag);
                }
                // The server order is reversed, e.g. [A, B, C] is shown as [C, B, A], and the
                // positions sent to the tag listeners are positions in this reversed list.
                Collections.reverse(tagData);
                showFirstLevelTag(tagData);

                // firstLevelTagList is only set here. Until this response arrives, the list that
                // iv_more1 sends is empty.
                firstLevelTagList = tagData;
                initPaiHangBang();
            }
        });
    }

    //倒序写回原数组
    private void reverse(String[] strings) {
        // Builds a reversed copy, e.g. [a, b, c] becomes [c, b, a].
        List<String> list = new ArrayList<>(strings.length);
        for (int i = strings.length - 1; i >= 0; i--) {
            list.add(strings[i]);
        }
        // The list is exactly as long as the array, so toArray fills the passed array instead of
        // allocating, and the reversed order is written back into strings itself.
        String[] reversed = list.toArray(strings);
    }

    public void testReverseSelf() throws Exception {
        System.out.println("use ReverseSelf");
        String[] strings = {"ramer", "jelly", "bean", "cake"};
        System.out.println("\t" + Arrays.toString(strings));
        int end = 3;
        // Swaps from both ends toward the middle: with four items it swaps 0 with 3, then 1 with
        // 2, and stops when start passes end, printing [cake, bean, jelly, ramer].
        for (int start = 0; start < end; start++, end--) {
            String temp = strings[end];
            strings[end] = strings[start];
            strings[start] = temp;
        }
        System.out.println("\t" + Arrays.toString(strings));
    }


    private void showFirstLevelTag(List<Tag> tagData) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // A new adapter is made for each tag response, replacing any earlier one on the
                // row.
                final FirstLevelTagAdapter adapter = new FirstLevelTagAdapter(getContext(), tagData);
                rvFirstLevelTag.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //通过接口把点击的position传给两个监听器
                        listener.onTagClick(position);
                        categoryListener.onTagClick(position);

                    }
                });

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        // 返回false表示不能横向滚动
                        return false;
                    }
                };
                // The layout manager refuses horizontal scrolling, so the row shows the tags in
                // place and swipes do not move it.
                rvFirstLevelTag.setLayoutManager(layoutManager);
            }

        });
    }


    //这两个函数是用来设置监听器的。
    public void setOnFirstLevelTagClickListener(OnFirstLevelTagClickListener listener) {
        // This listener and categoryListener are called for every tag click. Both setters must be
        // called before the tags are shown.
        this.listener = listener;

    }

    /**
     * Second setter, for the receiver that is called right after listener on each tag click.
     */
    public void setCategoryListener(OnFirstLevelTagClickListener listener) {
        this.categoryListener = listener;

    }

    //一级标签被点击时，通过onTagClick把position传出去
    public interface OnFirstLevelTagClickListener {
        void onTagClick(int position);

    }

    public void initPaiHangBang() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for five entries; initHotSubject and initTuijian send the same page size.
            jsonObject.put("pageSize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.post(Constants.GET_PAI_HANG_BANG, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "initPaiHangBang" + code +
                                msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void parse(Object data) {
                if (data instanceof String) {
                    return;
                }
                ArrayList<Tag> tagData = new ArrayList<>();


                // Ranking entries keep only url, id and type, and type is stored as the
                // first-level tag code.
                JSONArray jsonArray = (JSONArray) data;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // itemJson and tag are fields reused as scratch by every parse loop. They
                    // keep only the last parsed item.
                    itemJson = jsonArray.optJSONObject(i);
                    tag = new Tag();
                    tag.setUrl(itemJson.optString("url"));
                    tag.setId(itemJson.optString("id"));
                    tag.setFirstLevelTagCode(itemJson.optString("type"));
                    tagData.add(tag);
                }

                showPaiHangBang(tagData);
            }
        });

    }

    private void showPaiHangBang(final ArrayList<Tag> tagData) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                //设置rvPaiHangBang的适配器
                final PaiHangBangAdapter adapter = new PaiHangBangAdapter(getContext(), R.layout.layout_pai_hang_bang, tagData);
                // Ranking sets both setShowJiangPai and setShowSun, whereas the recommended list,
                // built with the same adapter class and layout, sets only setShowSun.
                adapter.setShowJiangPai(true);
                adapter.setShowSun(true);
                rvPaiHangBang.setAdapter(adapter);
                //设置rvPaiHangBang的点击监听
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getContext(), WallPaperVerticalScrollActivity.class);
                        // The whole list and the clicked index as a string go to the next screen,
                        // e.g. clicking the third item sends index "2".
                        intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, tagData);
                        intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, position + "");
                        // The ranking list sends the item id under firstLevelTagListKey. The
                        // recommended list instead sends the first-level tag code under
                        // WallpaperActivity.FIRST_TAG_CODE.
                        intent.putExtra(firstLevelTagListKey, tagData.get(position).getId());
                        startActivity(intent);
                    }
                });
                // Hot subjects are requested only here, after the ranking adapter is in place, so
                // a ranking error or String response also leaves hot subjects unloaded.
                initHotSubject();
            }
        });
    }

    public void initHotSubject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageSize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.get_hot_subject, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "initHotSubject" + code +
                                msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                if (data instanceof String)
                    return;

                List<Tag> tagData = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) data;
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemJson = jsonArray.optJSONObject(i);
                    // Hot subject tags keep name and cover plus type, sndType, thdType and code,
                    // so the next screen gets the full tag path.
                    tag = new Tag(itemJson.optString("name"), itemJson.optString("coverImgUrl"));
                    tag.setFirstLevelTagCode(itemJson.optString("type"));
                    tag.setSndType(itemJson.optString("sndType"));
                    tag.setThdType(itemJson.optString("thdType"));
                    tag.setCode(itemJson.optString("code"));
                    tagData.add(tag);
                }
                showHotSubject(tagData);
            }
        });
    }


    private void showHotSubject(final List<Tag> tagData) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                //设置rvHotSubject的适配器
                final HotSubjectAdapter1 adapter = new HotSubjectAdapter1(getContext(), R.layout.layout_hot_subject, tagData);
                rvHotSubject.setAdapter(adapter);
                //设置rvHotSubject的点击监听
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getContext(), HotTopicsWallpaperActivity.class);
                        // The whole Tag is passed under "fourthLevelTag", not just its code, which
                        // works because Tag is sent as a Parcelable elsewhere in this class.
                        intent.putExtra("fourthLevelTag", tagData.get(position));
                        startActivity(intent);
                    }
                });
            }
        });

    }

    private void initTuijian() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageSize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.getTuiJian, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "initTuijian" + code +
                                msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "initTuijian,parse,data=" + data);
                // A String result clears a recommended list that was already shown; before the
                // first successful load there is no adapter and nothing changes.
                if (data instanceof String) {
                    if (getActivity() == null) {
                        return;
                    }
                    //没有拿到列表数据时清空已有的推荐
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tuiJianAdapter == null)
                                return;

                            tuiJianAdapter.clearData();

                        }
                    });
                } else {
                    // Recommended entries are parsed exactly like ranking entries: url, id, and
                    // type as the first-level tag code.
                    ArrayList<Tag> tagData = new ArrayList<>();


                    JSONArray jsonArray = (JSONArray) data;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemJson = jsonArray.optJSONObject(i);
                        tag = new Tag();
                        tag.setUrl(itemJson.optString("url"));
                        tag.setId(itemJson.optString("id"));
                        tag.setFirstLevelTagCode(itemJson.optString("type"));
                        tagData.add(tag);
                    }

                    showTuijian(tagData);
                }


            }
        });

    }

    private void showTuijian(final ArrayList<Tag> tagData) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }


                //设置rvTuijian的适配器
                if (tuiJianAdapter == null) {
                    // Only the first successful load creates the adapter and click listener; later
                    // loads keep both and swap the items through refreshData.
                    tuiJianAdapter = new PaiHangBangAdapter(getContext(), R.layout.layout_pai_hang_bang, tagData);
                    rvTuijian.setAdapter(tuiJianAdapter);
                    tuiJianAdapter.setShowSun(true);
                    //设置rvTuijian的点击监听
                    tuiJianAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getContext(), WallPaperVerticalScrollActivity.class);
                            // The list the adapter shows now, which a reload may have replaced.
                            intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, new ArrayList<>(tuiJianAdapter.getData()));
                            intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, position + "");
                            // This uses WallpaperActivity.FIRST_TAG_CODE and the tag code, not this
                            // fragment's firstLevelTagListKey and the id as in the ranking list.
                            intent.putExtra(WallpaperActivity.FIRST_TAG_CODE, tuiJianAdapter.getData().get(position).getFirstLevelTagCode());
                            startActivity(intent);
                        }
                    });
                } else {
                    tuiJianAdapter.refreshData(tagData);
                }

            }
        });
    }


    //更多按钮的点击事件
    @Override
    public void onClick(View v) {
        // Only the three "more" buttons register this listener, so any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.iv_more1:
                // An analytics event is recorded only for the first "more" button.
                MobclickAgent.onEvent(getContext(), "click_more1");
                intent = new Intent(getContext(), PaiHangBangActivity.class);
                // The cast holds because firstLevelTagList is only ever an ArrayList: the empty
                // one it starts with or the one built in getFirstLevelTag.
                intent.putParcelableArrayListExtra(firstLevelTagListKey, (ArrayList<? extends Parcelable>) firstLevelTagList);
                startActivity(intent);
                break;
            case R.id.iv_more2:
                // The hot subject and recommended screens get no extras and load their own data.
                intent = new Intent(getContext(), HotSubjectActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_more3:
                intent = new Intent(getContext(), TuijianActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause pair up, so time is counted only while the
        // fragment is resumed.
        MobclickAgent.onPageStart(fragmentName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }

    /**
     * Called on show and hide transactions rather than on resume; hiding does nothing, so data
     * already shown stays in place.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The recommendations reload each time the fragment changes to visible.
        if (!hidden)
            initTuijian();
    }
}
