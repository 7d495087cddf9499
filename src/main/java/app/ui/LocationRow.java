/*
 * Lets the user choose a city that filters the radio list, either through a lazily created city
 * picker or from the device's last known location. Both paths store the city, push its ID (or an
 * empty string for none) into the activity's radio adapter, refresh the adapter and redraw the
 * city text. Showing the row reapplies the stored city and, on the first show only, checks the
 * fine-location permission and fetches the location when it is already granted. The row starts
 * hidden.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.Ville;

import geo.VilleLocator;

import res.StringIds;
import res.ViewIds;

import ads.billing.ToggleableView;

import panels.VillePicker;

/**
 * Classe pour gérer la ligne de localisation
 */
public class LocationRow extends ToggleableView {
    TextView cityView;
    TextView detailView;
    RelativeLayout locationButton;
    MainActivity activity;
    /**
     * Null means no city: the text shows the noCity string and the adapter receives an empty id.
     */
    Ville selectedVille = null;
    /**
     * Created on the first button tap and reused afterwards.
     */
    public VillePicker villePicker = null;
    /**
     * Set after the first visible call so the permission check runs at most once per instance.
     */
    boolean locationRequested = false;

    public LocationRow(View root, final MainActivity activity, final RelativeLayout pickerLayout,final RelativeLayout pickerAltLayout) {
        super(root);
        this.activity = activity;

        this.cityView = (TextView) root.findViewById(ViewIds.cityName);
        this.detailView = (TextView) root.findViewById(ViewIds.cityDetail);
        this.locationButton = (RelativeLayout) root.findViewById(ViewIds.locationButton);

        this.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is built on the first tap only; later taps just show the same picker
                // with the same listener.
                if (LocationRow.this.villePicker == null) {
                    LocationRow.this.villePicker = new VillePicker(activity, pickerLayout,pickerAltLayout, new VillePicker.VilleSelectListener() {
                        @Override
                        public void onVilleSelected(Ville ville) {
                            LocationRow.this.selectedVille = ville;
                            // A null city clears the city id to "" instead of leaving the previous
                            // city's ID.
                            LocationRow.this.activity.radioAdapter.cityId = (ville!=null) ? ville.ID : "";
                            LocationRow.this.activity.radioAdapter.refresh();
                            updateCityText();
                        }
                    });
                }
                LocationRow.this.villePicker.setVisible(true);
            }
        });

        this.setVisible(false);
    }

    private void fetchLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this.activity);
        // The request can succeed with a null location, in which case nothing changes. A non-null
        // location is sent as latitude and longitude strings to a VilleLocator for the saved
        // country.
        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            VilleLocator villeLocator = new VilleLocator(LocationRow.this.activity.apiClient,LocationRow.this.activity.appSettings.getCountry().CODE);
                            villeLocator.setCallback(new VilleLocator.LocationCallback() {
                                @Override
                                public void onError(String error) {
                                }

                                @Override
                                public void onVilleFound(Ville ville) {
                                    LocationRow.this.selectedVille = ville;
                                    // Same update as the picker path, so both sources leave the
                                    // adapter and the city text consistent.
                                    LocationRow.this.activity.radioAdapter.cityId = (ville!=null) ? ville.ID : "";
                                    LocationRow.this.activity.radioAdapter.refresh();
                                    updateCityText();
                                }
                            });
                            villeLocator.locate(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    }


                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible) {
            // Each show reapplies the stored city to the adapter, so hiding and showing the row
            // again keeps the same filter.
            this.activity.radioAdapter.cityId = (selectedVille!=null) ? selectedVille.ID : "";
            this.activity.radioAdapter.refresh();
            this.updateCityText();
            // The flag is set after the request, so a still-pending permission is not asked for
            // again on the next show.
            if(!locationRequested) {
                this.requestLocationPermission();
                locationRequested = true;
            }
        }
    }

    /**
     * Hides the picker and the row only when the category filter exists and its bar is visible;
     * otherwise nothing happens.
     */
    public void collapse() {
        if(this.activity.categoryFilter!=null && this.activity.categoryFilter.isBarVisible()) {
            if(this.villePicker != null) {
                this.villePicker.setVisible(false);
            }
            this.setVisible(false);
        }
    }

    public void dismissPicker() {
        if(this.villePicker != null) {
            this.villePicker.setVisible(false);
        }
    }

    public void updateCityText() {
        // With no city, the detail line is removed and the name uses the secondary typeface with
        // the noCity text.
        this.detailView.setVisibility(this.selectedVille==null ? View.GONE : View.VISIBLE);
        this.cityView.setTypeface(this.selectedVille==null ? this.activity.typefaces.secondary() : this.activity.typefaces.primary());
        this.cityView.setText(this.selectedVille == null ? this.activity.getString(StringIds.noCity) : this.selectedVille.getComplet());
    }

    public void requestLocationPermission() {
        // Without the permission this call only requests it with code 1 and fetches nothing; with
        // the permission already granted the location is fetched at once.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        } else {
            this.fetchLocation();
        }
    }
}
