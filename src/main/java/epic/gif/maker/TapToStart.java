package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The screen every splash route leads to; a tap anywhere opens the home screen.
 */
public class TapToStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start);
        findViewById(R.id.tap_to_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStart.this, New_Activity.class));
            }
        });
    }
}
