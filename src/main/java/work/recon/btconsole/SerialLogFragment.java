/*
 * Serial console screen: incoming bytes are rendered in the chosen input format and appended to a
 * fixed-height backlog, and typed messages are sent either as text or as hex-decoded bytes. The
 * backlog is a static String array sized to the lines the view can show, at least one. appendLine
 * shifts that array, and refreshBacklog posts a redraw to the main looper. Two spinners set the
 * static inFormat and outFormat indexes through onItemSelected. onDetach() disconnects, drops pending
 * redraws and sets rootView to null, so the next onCreateView() builds the view again.
 */
package work.recon.btconsole;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SerialLogFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private BluetoothDeviceListener listener;
    View rootView;
    private static TextView backlogView;
    private static Handler handler;

    /**
     * The newest line is last, and the layout listener resizes the array to fit the view; because
     * it is static, its contents survive a rebuilt view.
     */
    private static String[] lines = {"", "", "", "", ""};

    /**
     * These hold spinner positions: inFormat picks a case in formatBytes, and an outFormat of 1
     * makes the send button treat input as hex.
     */
    private static int inFormat = 0;
    private static int outFormat = 0;

    // Posts the current lines to the backlog view on the main thread
    private void refreshBacklog() {
        // Posting through a main-looper handler makes setText run on the main thread whichever
        // thread called appendLine; after onDetach() the handler is null and nothing is posted.
        // It is read once, so onDetach() cannot null it between the check and the post.
        Handler h = handler;
        if (h != null)
            h.post(new Runnable() {
                @Override
                public void run() {
                    backlogView.setText(TextUtils.join("\n", lines));
                }
            });
    }

    /**
     * An inFormat outside 0 to 7 yields an empty string.
     */
    private String formatBytes(byte[] bytes) {
        String ret = "";
        long bVal = 0;
        switch (inFormat) {
            case 0:
                ret = new String(bytes);
                break;
            case 1:
                // Newline characters are removed, so one packet stays on one backlog line.
                ret = new String(bytes).replace("\n", "");
                break;
            case 2: //Big endian
                for (int i = 0; i < bytes.length; i++) {
                    // The first byte is most significant, so {0x01, 0x02} gives 0x0102 = 258;
                    // masking with 0xff stops negative bytes from sign-extending.
                    bVal |= (long) (bytes[i] & 0xff) << ((bytes.length - i - 1) * 8);
                }
                ret = Long.toString(bVal);
                break;
            case 3: //Little endian
                for (int i = bytes.length - 1; i >= 0; i--) {
                    // Byte i is shifted by i bytes, so the first byte is least significant and
                    // {0x01, 0x02} gives 0x0201 = 513.
                    bVal |= (long) (bytes[i] & 0xff) << (i * 8);
                }
                ret = Long.toString(bVal);
                break;
            case 4: //Big endian float
                int bFloat = 0;
                for (int i = 0; i < bytes.length; i++) {
                    // Builds the raw IEEE 754 bits in an int; the shifted bytes never overlap, so
                    // XOR acts as OR, and {0x3F, 0x80, 0x00, 0x00} gives 1.0.
                    bFloat ^= (bytes[i] & 0xff) << ((bytes.length-1 - i) * 8);
                }
                ret = Float.toString(Float.intBitsToFloat(bFloat));
                break;
            case 5: //Little endian float
                bFloat = 0;
                for (int i = bytes.length - 1; i >= 0; i--) {
                    // Works like case 4 but with the first byte least significant, so {0x00, 0x00,
                    // 0x80, 0x3F} gives 1.0.
                    bFloat ^= (bytes[i] & 0xff) << (i * 8);
                }
                ret = Float.toString(Float.intBitsToFloat(bFloat));
                break;
            case 6: //Decimal
                // Each byte is written as unsigned decimal followed by a space, so {0x0A, 0xFF}
                // gives "10 255 ".
                for (int i = 0; i < bytes.length; i++)
                    ret += (bytes[i] & 0xff) + " ";
                break;
            case 7: //Binary
                // Binary digits are written without leading zeros, so 0x05 gives "101 ".
                for (int i = 0; i < bytes.length; i++)
                    ret += Integer.toBinaryString(bytes[i] & 0xff) + " ";
                break;
            default:
        }
        return ret;
    }

    /**
     * Expects an even count of hex digits, and each pair becomes one byte with the high digit
     * first, so "0aFF" gives {0x0A, 0xFF}; the send button checks both rules before calling it.
     */
    public static byte[] hexStringToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per rootView; onDetach() sets rootView to null to force a rebuild.
        if (rootView == null) {
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.layout_serial_log, container, false);

            handler = new Handler(Looper.getMainLooper());

            backlogView = rootView.findViewById(R.id.backlog);
            backlogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // resize the line buffer to fit the view, keeping the newest lines
                    int lCount = Math.max(1, v.getMeasuredHeight() / ((TextView) v).getLineHeight());
                    // lCount is how many lines fit, but at least one, so appendLine always has a
                    // slot. The newest lines are copied to the end of the new array and spare top
                    // slots get empty strings, so going from 5 to 3 keeps the last 3, and going
                    // from 5 to 7 adds two blanks on top. The lock keeps appendLine, which runs on
                    // the receive thread, from writing into the array being replaced.
                    synchronized (SerialLogFragment.class) {
                        String[] oldLines = lines;
                        lines = new String[lCount];
                        for (int i = 1; i <= lCount; i++)
                            lines[lines.length - i] = i <= oldLines.length ? oldLines[oldLines.length - i] : "";
                    }
                }
            });

            final EditText messageField = rootView.findViewById(R.id.message);

            Button sendBtn = rootView.findViewById(R.id.send);
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (outFormat == 1) { //hex
                        String msg = messageField.getText().toString();
                        // Only non-empty strings of hex digits pass, and an odd-length message is
                        // refused with a toast instead of being sent.
                        if (msg.matches("[0-9a-fA-F]+")) { //check for valid hex input
                            if (msg.length() % 2 == 0) { //hex must come in pairs
                                listener.sendBytes(hexStringToBytes(msg));
                            } else {
                                Toast.makeText(getActivity(), R.string.err_uneven_hex, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.err_not_hex, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any out format other than 1 sends the field contents as text.
                        listener.sendText(messageField.getText().toString());
                    }
                }
            });

            Spinner inSpinner = rootView.findViewById(R.id.in_format);
            ArrayAdapter<CharSequence> inAdapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
                    R.array.format_in_array, android.R.layout.simple_spinner_item);
            inAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            inSpinner.setAdapter(inAdapter);
            // Both spinners share this listener, and onItemSelected tells them apart by view id.
            inSpinner.setOnItemSelectedListener(this);

            Spinner outSpinner = rootView.findViewById(R.id.out_format);
            ArrayAdapter<CharSequence> outAdapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
                    R.array.format_out_array, android.R.layout.simple_spinner_item);
            outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            outSpinner.setAdapter(outAdapter);
            outSpinner.setOnItemSelectedListener(this);

            // Shows the lines kept from before, since lines is static.
            refreshBacklog();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof BluetoothDeviceListener)) {
            throw new RuntimeException(context.toString() + " must implement BluetoothDeviceListener");
        }
        listener = (BluetoothDeviceListener) context;
    }

    /**
     * Formats the bytes with the current inFormat and appends the result as one backlog line.
     */
    public void receiveBytes(byte[] bytes) {
        appendLine(formatBytes(bytes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.disco:
                listener.setScanning(true);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public void appendLine(String s) {
        //rewrite while shifting, under the lock that the layout listener takes to resize lines
        synchronized (SerialLogFragment.class) {
            for (int i = 0; i < lines.length - 1; i++) {
                lines[i] = lines[i + 1];
            }
            lines[lines.length - 1] = s;
        }

        // Before the view exists the line is only stored, and it shows on the next refresh.
        if (backlogView != null)
            refreshBacklog();
    }

    @Override
    public void onResume() {
        // Requires getActivity() to return an AppCompatActivity, otherwise the cast throws
        // ClassCastException.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_serlog);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos is the item index in the format array, and any spinner other than in_format sets
        // outFormat.
        if (parent.getId() == R.id.in_format)
            inFormat = pos;
        else
            outFormat = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls disconnect before the listener is set to null, because it cannot be reached
        // afterwards.
        listener.disconnect();
        listener = null;
        if(handler != null) {
            // Passing null removes every pending backlog redraw.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        rootView = null; //will cause re-creation
    }
}
