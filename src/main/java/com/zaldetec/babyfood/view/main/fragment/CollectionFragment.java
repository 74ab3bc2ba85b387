/*
 * Shows the signed-in user's saved recipes in a pull-to-refresh list, together with a QR image
 * that can be long-pressed to share it to WeChat. Each onResume registers the fragment with
 * EventBus and calls autoRefresh. The refresh listener then calls the adapter's refresh and
 * getcollectionlist, which fetches the list on an io thread and switches the views on the main
 * thread. The loading flag and the collectList subscription are shared between the fetch and the
 * lifecycle callbacks. onPause undoes the EventBus registration, and an event whose message is
 * "gototpo" scrolls the page to the top.
 */
package com.zaldetec.babyfood.view.main.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.babyfood.R;
import com.zaldetec.babyfood.adapter.CollectionAdapter;
import com.zaldetec.babyfood.api.ApiRetrofit;
import com.zaldetec.babyfood.entity.FirstEvent;
import com.zaldetec.babyfood.entity.Foodentity;
import com.zaldetec.babyfood.util.SDCardUtil;
import com.zaldetec.babyfood.util.SharedUtil;
import com.zaldetec.babyfood.util.Showdiogfree;
import com.zaldetec.babyfood.view.main.activity.FooddetailsActivity;
import com.zaldetec.babyfood.view.sonview.my.ContactmeActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The view fields are assigned in onCreateView and are used later by the network callbacks and the
 * EventBus handler, so those paths expect the view to have been created first.
 */
public class CollectionFragment extends Fragment {
    private RecyclerView rlrecipes;
    private CollectionAdapter collectionAdapter;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private RecyclerView typery;
    private RefreshLayout refreshLayout;
    private NestedScrollView myscroll;
    private ImageView qrimage;

    /**
     * The title is stored under the key "str", which is the same key onActivityCreated reads back
     * from getArguments.
     */
    public static CollectionFragment getInstance(String title) {
        CollectionFragment sf = new CollectionFragment();
        Bundle b = new Bundle();
        b.putString("str", title);
        sf.setArguments(b);
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because no parent is passed, the layout_ attributes on the XML root are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_collection, null);
        tv_no_date = rootView.findViewById(R.id.tv_no_date);
        icon_novisitor = rootView.findViewById(R.id.image_no_visitor);
        bufferid = rootView.findViewById(R.id.bufferid);
        myscroll = rootView.findViewById(R.id.myscroll);

        rlrecipes = rootView.findViewById(R.id.rlrecipes);
        rlrecipes.setLayoutManager(new LinearLayoutManager(getContext()));
        collectionAdapter = new CollectionAdapter(getContext());
        rlrecipes.setAdapter(collectionAdapter);
        collectionAdapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String id) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + id);
                // The clicked item's id is sent as the "rbid" extra, so FooddetailsActivity can
                // tell which recipe to show.
                Intent in = new Intent(getContext(), FooddetailsActivity.class);
                in.putExtra("rbid", id);
                startActivity(in);
            }

            @Override
            public void onClickCheckBox(int fid, String spname, boolean isChecked, ImageView iv_isCollect) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + spname + isChecked);
                // A null userID means no one is signed in, so only the login dialog appears and
                // the icon's selected state is left alone.
                if (SharedUtil.getString("userID") == null) {
                    new Showdiogfree().showdialoglogin(getContext());
                    return;
                } else {
                    // When isChecked is false the item is being removed from the collection. The
                    // dialog must be confirmed first, and only then do doCollect and the icon
                    // update run. A new collection runs at once with no prompt.
                    if (!isChecked) {
                        new Showdiogfree().showdialogcancelcollection(getContext(), new Showdiogfree.Isfreelistener() {
                            @Override
                            public void onCancelfree() {
                                FoodFragment.doCollect(getActivity(), spname);
                                iv_isCollect.setSelected(isChecked);
                            }
                        });
                    } else {
                        FoodFragment.doCollect(getActivity(), spname);
                        iv_isCollect.setSelected(isChecked);
                    }
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // This lets the header be dragged to 1.5 times its height.
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh first calls the adapter's refresh and then asks the server
                // again. autoRefresh in onResume goes through this same listener.
                collectionAdapter.refresh();
                getcollectionlist();
            }
        });
        qrimage = rootView.findViewById(R.id.qriamge);

        // Long press shares the QR code image to WeChat
        qrimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getLaunchIntentForPackage returns null when the package is not installed, so the
                // null check decides whether the share can go ahead or the install hint is shown.
                PackageManager packageManager = getActivity().getPackageManager();
                Intent wechatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                if (wechatIntent != null) {
                    // The displayed QR is turned into a bitmap and saved to storage. The scan
                    // makes the saved file visible to media apps before it is shared.
                    Bitmap bitmap = ContactmeActivity.saveBitmapFile(qrimage);
                    if (bitmap != null) {
                        String path = SDCardUtil.savePhotoToSD(bitmap, getContext());
                        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
                        File mFile = new File(path);
                        // If the save produced no file on disk, the method returns without sending
                        // anything.
                        if (!mFile.exists()) {
                            return false;
                        }
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setPackage("com.tencent.mm");
                            intent.setType("image/*");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", mFile));
                            } else {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
                            }
                            startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "赶紧下载安装微信吧", Toast.LENGTH_LONG).show();
                }
                // Every path returns false, so the long press is never reported as consumed.
                return false;
            }
        });

        // The stored "qrurl" image is loaded only when a user is signed in and a URL has been
        // saved. In every other case the bundled QR drawable is shown.
        if (SharedUtil.getString("userID") != null) {
            if (SharedUtil.getString("qrurl") != null) {
                Glide.with(getContext()).load(SharedUtil.getString("qrurl")).into(qrimage);

            } else {
                qrimage.setImageResource(R.drawable.icon_gzhqr);
            }
        } else {
            qrimage.setImageResource(R.drawable.icon_gzhqr);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getArguments().getString("str");
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册事件
        EventBus.getDefault().register(this);
        // autoRefresh shows the refresh header and fires the refresh listener, so the collection
        // is reloaded each time the fragment resumes.
        refreshLayout.autoRefresh();
    }

    /**
     * This is true while a request is in flight. It is reset in both onCompleted and onError, so a
     * failed request does not block later refreshes.
     */
    boolean loading = false;
    private Subscription collectList;

    public void getcollectionlist() {
        // The visibility reset runs before the loading check. A second call made during a request
        // still shows the spinner and hides the list, and then the pending request's callbacks set
        // the final state.
        icon_novisitor.setVisibility(View.GONE);
        tv_no_date.setVisibility(View.GONE);
        bufferid.setVisibility(View.VISIBLE);
        rlrecipes.setVisibility(View.GONE);
        if (loading) {
            return;
        }
        loading = true;
        // When no one is signed in, the literal "no" is sent as the user id. The server's reply
        // then decides which branch of onNext is taken.
        collectList = ApiRetrofit.getInstance().getApiService().myCollectList(SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Foodentity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted runs after onNext on success, so the spinner and refresh
                        // header are cleared only after the list state has been set.
                        loading = false;
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading = false;
                        Log.d("print", this.getClass().getSimpleName() + ">>>>----1--------->" + e);
                        // Passing false ends the refresh header in its failed state instead of its
                        // success state.
                        refreshLayout.finishRefresh(false);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rlrecipes.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNext(Foodentity foodentity) {
                        System.out.println(foodentity.toString());
                        Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + foodentity.toString());
                        // Code 1 with a non-empty info list fills the adapter. Code 1 with an
                        // empty list shows the "no saved recipes" state. Any other code shows the
                        // login prompt with the same placeholder icon.
                        if (foodentity.getCode() == 1) {
                            if (foodentity.getInfo().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                rlrecipes.setVisibility(View.VISIBLE);
                                collectionAdapter.setDatas(foodentity.getInfo());
                                refreshLayout.finishLoadMore();
                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("您还没有收藏辅食食谱哦");
                                tv_no_date.setVisibility(View.VISIBLE);
                                rlrecipes.setVisibility(View.GONE);
                            }
                        } else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("请登录");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rlrecipes.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means "gototpo" events are handled only while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is null until the first fetch has run. Unsubscribing stops a late
        // response from reaching the callbacks after the fragment is destroyed.
        if (collectList != null) {
            collectList.unsubscribe();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which is required because the handler
     * scrolls a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        if (event.getMsg().equals("gototpo")) {
            // scrollTo(0, 0) moves the NestedScrollView straight to the top, with no animation.
            myscroll.scrollTo(0, 0);
        }
    }
}
