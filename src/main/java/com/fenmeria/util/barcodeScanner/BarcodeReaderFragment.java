package com.fenmeria.util.barcodeScanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.FirebaseMsgServiceTask;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Camera preview that reads barcodes (the camera source has no torch control, so the flash
 * choice of the launch intent is kept but not applied). Each barcode read while not paused goes, on the UI thread,
 * to the host through FirebaseMsgServiceTask (its scanned-barcode branch), which returns it as
 * the BarcodeReaderActivity's result.
 */
public class BarcodeReaderFragment extends Fragment implements SurfaceHolder.Callback {

    private static final int SCANNED_BARCODE_TASK = 14;
    private static final int CAMERA_PERMISSION_REQUEST = 1209;

    /** The host activity (a BarcodeReaderActivity). */
    public Object mListener;
    public boolean isPaused = false;

    private CameraSource cameraSource;
    private SurfaceView surfaceView;

    public static BarcodeReaderFragment newInstance(boolean autoFocus, boolean useFlash) {
        BarcodeReaderFragment fragment = new BarcodeReaderFragment();
        Bundle args = new Bundle();
        args.putBoolean(BarcodeReaderActivity.KEY_AUTO_FOCUS, autoFocus);
        args.putBoolean(BarcodeReaderActivity.KEY_USE_FLASH, useFlash);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(requireContext());
        Bundle args = getArguments();
        boolean autoFocus = args == null || args.getBoolean(BarcodeReaderActivity.KEY_AUTO_FOCUS, true);
        BarcodeDetector detector = new BarcodeDetector.Builder(requireContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (isPaused || barcodes.size() == 0 || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new FirebaseMsgServiceTask(SCANNED_BARCODE_TASK, BarcodeReaderFragment.this, barcodes.valueAt(0)));
            }
        });
        cameraSource = new CameraSource.Builder(requireContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(autoFocus)
                .setRequestedFps(15f)
                .build();
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @SuppressLint("MissingPermission")
    private void startCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return;
        }
        try {
            cameraSource.start(surfaceView.getHolder());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Unable to start the camera", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        cameraSource.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }
}
