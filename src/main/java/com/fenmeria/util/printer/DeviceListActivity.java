/*
 * onCreate fills the list with one "name\naddress" row per bonded device. The click listener
 * parses the address back out of the tapped row. The activity's result stays RESULT_CANCELED (0)
 * until a row with a valid address is tapped. It then becomes RESULT_OK (-1), the chosen MAC is
 * also written into AppData, and the activity finishes.
 */
package com.fenmeria.util.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.reposkitchen.R;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists paired Bluetooth devices. Picking one stores its MAC for the cash printer (printerKey 1)
 * or the kitchen printer (printerKey 2) and returns it as "DeviceAddress", with the printerKey.
 */
public class DeviceListActivity
  extends Activity
{
  public BluetoothAdapter mBluetoothAdapter;
  public final Logger log = LoggerFactory.getLogger(DeviceListActivity.class);
  /**
   * Starts at 1, but an intent with extras and no "printerKey" sets it to 0. A tap then returns
   * RESULT_OK with only the printerKey extra and no "DeviceAddress".
   */
  public int printerKey = 1;
  public final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Discovery is checked and cancelled on AppData.mBluetoothAdapter, while the device list
      // itself comes from this activity's own adapter.
      if (AppData.mBluetoothAdapter.isDiscovering()) {
        AppData.mBluetoothAdapter.cancelDiscovery();
      }
      String str = ((TextView)view).getText().toString();
      // the MAC address is the last 17 characters of the row
      int addressStart = str.length() - 17;
      // For "Printer\n00:11:22:33:44:55" (25 characters), addressStart is 8, and the rest passes
      // the address check. Rows shorter than 17 characters, or with a bad address, are ignored and
      // leave the result unchanged.
      if (addressStart < 0 || !BluetoothAdapter.checkBluetoothAddress(str.substring(addressStart))) {
        return;
      }
      Intent intent = new Intent();
      if(printerKey == 1) {
        AppData.strPrinterMacCash = str.substring(addressStart);
        intent.putExtra("DeviceAddress",  AppData.strPrinterMacCash);
      } else if(printerKey == 2) {
        AppData.strPrinterMacKitchen = str.substring(addressStart);
        intent.putExtra("DeviceAddress",  AppData.strPrinterMacKitchen);
      }
      intent.putExtra("printerKey", printerKey);
      DeviceListActivity.this.setResult(-1, intent);
      DeviceListActivity.this.finish();
    }
  };

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(5);
    setContentView(R.layout.device_list);
    // Leaving with back or without a valid tap reports RESULT_CANCELED to the caller.
    setResult(0);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      printerKey = extras.getInt("printerKey");
    }
    ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, R.layout.device_name);
    ListView deviceListView = findViewById(R.id.paired_devices);
    deviceListView.setAdapter(deviceAdapter);
    deviceListView.setOnItemClickListener(this.mDeviceClickListener);
    this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // Only already paired devices are listed; this screen starts no new discovery.
    Set<BluetoothDevice> bondedDevices = this.mBluetoothAdapter.getBondedDevices();
    if (bondedDevices.size() > 0)
    {
      findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
      for (BluetoothDevice device : bondedDevices)
      {
        this.log.info("PairedDevices ->" + device.getType() + " / " + device.getBluetoothClass().getDeviceClass() + " / " + device.getBluetoothClass().getMajorDeviceClass());
        deviceAdapter.add(device.getName() + "\n" + device.getAddress());
      }
    }
    else
    {
      // The placeholder row fails the address check in the click listener, so tapping it does
      // nothing.
      deviceAdapter.add("Eşleştirilmiş Cihaz Bulunamadı!");
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // The adapter can be null only if onCreate did not reach its assignment, so the check keeps
    // teardown from failing.
    if (this.mBluetoothAdapter != null) {
      this.mBluetoothAdapter.cancelDiscovery();
    }
  }
}
