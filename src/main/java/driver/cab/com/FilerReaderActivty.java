/*
 * Reads a bundled raw text file of pipe-separated rows and computes a percentage difference for
 * each row. It appends each result to the line, shows the text, and saves it to a private file.
 * Parsing stops at the first failing row, but the text built up so far is still shown and written.
 */
package driver.cab.com;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import driver.cab.com.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FilerReaderActivty extends AppCompatActivity {

    TextView fileReader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_reader);


        fileReader = (TextView) findViewById(R.id.readFileData);

        String readData ="";

        try (InputStream inputStream = getResources().openRawResource(R.raw.dbvsgoogle);
             BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream))) {
            String line;
            line = reader.readLine();

            double calculatePercentage=0.0;
            while (line != null) {

                String[] arr=line.split("\\|");
                System.out.println(">>>"+ line);
                System.out.println(">>>"+ arr.toString());

                // Fields are zero-based, so arr[3] is the fourth column. For base 200 and arr[4]
                // 250: (250-200)*100/200 = 25. A base of 0 gives Infinity or NaN rather than an
                // exception.
                calculatePercentage=Double.parseDouble(arr[3]);


            // percentage difference of column 4 relative to column 3
            double finalValue=    (Double.parseDouble(arr[4])-calculatePercentage)*100/calculatePercentage;

                String roundFinal=Utils.roundTwoDigits(finalValue);
                System.out.println( " >>>>>>"+ roundFinal);


               readData= readData + line + "   >>>"+ roundFinal+"%\n";




                line = reader.readLine();


            }

        } catch (IOException | RuntimeException e) {
            // A short row or non-numeric field throws here and ends the loop, keeping only earlier
            // rows.
            e.printStackTrace();
        }
        fileReader.setText(readData);


        writeToFile(readData,FilerReaderActivty.this);
    }


    private void writeToFile(String data,Context context) {
        try {
            // MODE_PRIVATE replaces any earlier config.txt rather than appending.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            e.printStackTrace();
        }
    }

}
