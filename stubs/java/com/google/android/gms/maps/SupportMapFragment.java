// Stand-in for Google Maps (Play services, which no machine here has): only the members the app calls.
// Its view lists the camera and the markers as plain rows; tapping a marker's row is tapping the marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private LinearLayout rows;

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(requireContext());
                    map.onChange = new Runnable() {
                        @Override
                        public void run() {
                            showRows();
                        }
                    };
                }
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        showRows();
        return rows;
    }

    private void showRows() {
        if (rows == null) return;
        rows.removeAllViews();
        if (map == null) return;
        if (map.cameraTarget != null) addRow(map.cameraTarget.latitude + ", " + map.cameraTarget.longitude + " (zoom " + map.cameraZoom + ")", null);
        for (Marker marker : map.markers) addRow(marker.getTitle(), marker);
    }

    private void addRow(String text, final Marker marker) {
        TextView row = new TextView(rows.getContext());
        row.setText(text);
        row.setPadding(24, 24, 24, 24);
        if (marker != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean from onMarkerClick is ignored and nothing else happens, whereas
                    // the library moves the camera to the marker and opens its info window when
                    // the listener returns false.
                    if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
                }
            });
        }
        rows.addView(row);
    }
}
