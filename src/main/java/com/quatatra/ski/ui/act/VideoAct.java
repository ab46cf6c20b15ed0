/*
 * Plays the video whose path comes from the intent's url extra, with a MediaController and a play
 * button that starts hidden. The playback position is saved under "time" and sought back to on
 * restore, so a rotation resumes where playback stopped.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quatatra.ski.R;

/**
 * 视频播放界面
 * 
 */
public class VideoAct extends BaseAct {

    VideoView videoView;
    ImageView playButton;
    private String url = "";

    /**
     * Shared by playButton and videoView.
     */
    private View.OnClickListener clickListener = new VideoPlayClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_item);

        //获取传递过来的视频地址
        url = getIntent().getStringExtra("url");

        //进行VideoView和playButton的初始化，并添加相应的设置或监听
        videoView = (VideoView) findViewById(R.id.videoview);
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(clickListener);
        playButton.setVisibility(View.GONE);

        videoView.setMediaController(new MediaController(this));
        // getStringExtra returns null when there is no url extra, and that replaces the empty
        // default.
        videoView.setVideoPath(url);
        videoView.start();
        videoView.requestFocus();

        videoView.setOnClickListener(clickListener);

    }

    //实现屏幕旋转时的恢复
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 获取屏幕旋转前传入的参数
        int position = savedInstanceState.getInt("time");
        //跳到将要播放的时间点
        videoView.seekTo(position);
        // onRestoreInstanceState runs after onCreate, so videoView exists for the seek above;
        // getInt gives 0 when "time" is absent.
        super.onRestoreInstanceState(savedInstanceState);
    }

    //保存当前视频播放的时间点到savedInstanceState
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("time", videoView.getCurrentPosition());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //当onPause时，设置视频暂停播放
        if (videoView.isPlaying())
            videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested again on each return so the video view regains input focus.
        videoView.requestFocus();
    }

}
