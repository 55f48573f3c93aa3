/*
 * Builds the home tab. It has an auto-playing image banner fed from drawable resources looked up
 * by name, a vertically rolling line of fixed order notices, and a button that opens the
 * deliver-goods screen only for an authenticated user. A click on the button asks the auth service
 * for the user's status and branches on it: a pass opens the screen, no authentication opens a
 * dialog leading to identity authentication, and a pending status shows a toast. The banner
 * reports item clicks back to this fragment, which shows the clicked index. Views are found
 * through the host activity, so initView needs the fragment to be attached.
 */
package com.galtenix.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.c.b;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.squareup.picasso.Picasso;
import com.galtenix.base.BaseFragment;
import com.galtenix.api.AccountManager;
import com.galtenix.api.AuthApi;
import com.galtenix.ui.activity.MineDeliverGoodsActivity;
import com.galtenix.ui.activity.PersonAuthActivity;
import com.galtenix.widget.dialog.MessageDialog;
import com.xiaosu.view.text.VerticalRollingTextView;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,b{
    private ConvenientBanner banner;//顶部广告栏控件
    /**
     * Holds one drawable resource id per banner page; a name that cannot be resolved is stored as
     * -1.
     */
    private List<Integer> bannerImages=new ArrayList<>();//本地的广告条图片
    private TextView titleView;

    private MessageDialog authDialog;

    private VerticalRollingTextView rollingText;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bz;
    }

    @Override
    protected void initView() {
        banner=getActivity().findViewById(R.id.banner);
        getActivity().findViewById(R.id.btn_deliver_goods).setOnClickListener(this);

        rollingText = getActivity().findViewById(R.id.vrt);
        initRollingText();

        // Two passes over two names give four pages that alternate between the two images.
        for(int i=0;i<2;i++){//添加几项广告
            // getResId resolves the id by looking up the field with this name on R.drawable
            // through reflection.
            bannerImages.add(getResId("vest_banner_welcome",R.drawable.class));
            bannerImages.add(getResId("vest_banner_welcome2",R.drawable.class));
        }

        // The factory returns a new BannerImageHolder on each call, so each holder owns its own
        // ImageView.
        banner.a(new com.bigkoo.convenientbanner.b.a_2() {
            @Override
            public Object a() {
                return new BannerImageHolder();
            }
        },bannerImages)
                .a(true)
                .a(2000L)
                .a(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT)//设置翻页指示器对齐
                .a(this)//设置监听
                .setManualPageable(true);//设置允许手动滑动轮播图
    }

    private void initRollingText() {
        List<CharSequence> list = new ArrayList<>();
        // The loop adds the same notice three times, so the rolling text cycles through three
        // identical lines.
        for (int i = 0; i < 3; i++) {
            list.add("黄先生5分钟前发起了一笔订单");
        }
        // The adapter returns each item unchanged as the text to display.
        rollingText.setDataSetAdapter(new com.xiaosu.view.text.b<CharSequence>(list) {
            @Override
            protected CharSequence a(CharSequence item) {
                return item;
            }
        });
        rollingText.a();
    }


    //实现OnItemClickListener  监听获取当前的索引
    @Override
    public void a(int position) {
        // The index is turned into text by concatenation, so position 2 shows the toast "2".
        ToastUtils.showShortToast(getActivity(),position + "");
    }

    /**
     * 自定义获取图片类
     */
    public class PicassoImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path object is used twice: as a file path for Picasso, and right after that
            // parsed as a URI and set directly on the view.
            Picasso.with(context).load(new File(path.toString())).into(imageView);
            imageView.setImageURI(Uri.parse(path+""));
        }
    }

    /**
     * 获取资源id的方法
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            // getDeclaredField only sees fields declared on the given class itself, not inherited
            // ones, and it needs the exact name.
            Field idField = c.getDeclaredField(resName);
            // For a static field such as an R.drawable id, the object argument is ignored, so
            // passing the Field itself works; the value is read as an int.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing name, yields -1 instead of an exception; callers must
            // not treat -1 as a valid resource.
            return -1;
        }
    }



        @Override
        protected void initData() {

    }

    /**
     * 顶部广告图片的Holder
     */
    private class BannerImageHolder implements com.bigkoo.convenientbanner.b.b<Integer> {
        private ImageView imageView;

        @Override
        public View a(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void a(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_deliver_goods:
                // This assumes a logged-in user, because getUser() is dereferenced without a null
                // check.
                final String userId = AccountManager.getInstance().getUser().getUserId();
                AuthApi.getInstance().fetchAuthStatus(userId, new AuthApi.AuthStatusCallback() {
                    @Override
                    public void onSuccess(String status) {
                        // Any status other than the three handled strings leaves the screen
                        // unchanged; calling equals on status also requires it to be non-null.
                        if(status.equals("auth_pass")){
                            Intent intent = new Intent(HomeFragment.this.getActivity(), MineDeliverGoodsActivity.class);
                            startActivity(intent);
                        }else if(status.equals("no_auth")){
                            showAuthDialog();
                        }else if(status.equals("waiting")){
                            ToastUtils.showShortToast(HomeFragment.this.getActivity(),"用户在认证中...");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showShortToast(HomeFragment.this.getActivity(),message);
                    }
                });
                break;
        }
    }


    /**
     * Prompts a user without authentication. "立即认证" dismisses the dialog and opens
     * PersonAuthActivity, while "取消" only dismisses it.
     */
    private void showAuthDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle("");
        builder.setMessage("您还没有认证身份信息");
        builder.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authDialog.dismiss();
                Intent intent = new Intent(HomeFragment.this.getActivity(),PersonAuthActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authDialog.dismiss();
            }
        });
        // The dialog is built only on the first call and reused on later calls; the listeners go
        // through the authDialog field, so they dismiss whichever dialog that field holds.
        if (authDialog == null)
            authDialog = builder.create();
        authDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
