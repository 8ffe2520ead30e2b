/*
 * Drives the home screen's search from start to end. It takes the station behind the third map
 * marker and opens the search fragment through the query icon. It types that station's name, waits
 * for exactly one result row and taps it. It then checks that the map camera is centred on that
 * marker and the map view is shown.
 */
package com.jm.jiedian;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.home.SearchFragment;
import com.jm.jiedian.pojo.BusinessBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The search tab's place search (the AMap search jar, over https to the stand-in) finds a station; picking it moves the map there. */
    @Test
    public void searchFindsAStationAndPickingItMovesTheMap() {
        HomeActivity home = HomeTest.homeWithStations(AppRunner.start());
        // Index 2 is the third marker on screen, so the map needs at least three markers or get
        // throws.
        Marker marker = HomeTest.map(home).getMapScreenMarkers().get(2);
        BusinessBean station = (BusinessBean) marker.getObject();
        HomeTest.click(home.findViewById(R.id.iv_query));
        // The fragment is found by its type among the attached fragments; if the query click
        // attached none, get() throws NoSuchElementException.
        View search = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment).findFirst().get().getView();
        ((EditText) search.findViewById(R.id.search_text)).setText(station.name);

        RecyclerView list = search.findViewById(R.id.list);
        // More than one match, or none within 15 s, fails here.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1, 15000));
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null; the exact 1080x1920 specs give it a
        // phone-sized area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(station.name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        HomeTest.click(row);

        LatLng target = HomeTest.map(home).getCameraPosition().target;
        // A tolerance of 1e-6 degrees allows only floating-point rounding between the marker and
        // the camera target.
        assertEquals(marker.getPosition().latitude, target.latitude, 1e-6);
        assertEquals(marker.getPosition().longitude, target.longitude, 1e-6);
        assertTrue(home.findViewById(R.id.bmapView).isShown());
    }
}
