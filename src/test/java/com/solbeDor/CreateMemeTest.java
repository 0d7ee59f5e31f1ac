/*
 * Drives the caption editor from a tap on the first template of the template list. editorIntent
 * starts the menu, switches its list to templates and captures the intent that the tap starts, and
 * openEditor builds the editor on that intent and waits for the template to show. Each test then
 * captions the template and checks a preview, a share chooser, the share screen or an error toast.
 * MainFragment.SelectedMemeImage is static and outlives the tap, so a test can read or change it
 * between opening the editor and acting on it.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import com.solbeDor.Activities.CreateMemeActivity;
import com.solbeDor.Activities.MainFragment;
import com.solbeDor.Activities.ShareActivity;
import com.solbeDor.Activities.SwipeMenu;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A template of the three-column list captioned into a meme. */
public class CreateMemeTest extends AppTest {

    /** What the first template of the template list starts. */
    private Intent editorIntent() {
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.SearchTemplateButton).performClick();
        // Counting seven templates proves that the template list has replaced the front page's
        // nine memes; the progress bar alone may already be hidden before the click takes effect.
        waitFor(() -> MainFragment.MemeImages.size() == 7);
        ListView list = menu.findViewById(R.id.MemeList);
        // Row 0 is built fresh with no view to recycle, and slot MemeImageView3_1 holds the first
        // template.
        list.getAdapter().getView(0, null, list).findViewById(R.id.MemeImageView3_1).performClick();
        // The editor may be started from a download thread, so the intent is polled for rather
        // than read once.
        Intent editor = nextStarted(menu);
        assertEquals(CreateMemeActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** The editor on the first template, once the template shows. */
    private CreateMemeActivity openEditor() {
        CreateMemeActivity editor = Robolectric.buildActivity(CreateMemeActivity.class, editorIntent()).setup().get();
        // The template is fetched off the main thread, and a drawable on the image view marks it
        // as shown.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.GenerateMemeImageView)).getDrawable() != null);
        return editor;
    }

    private static void caption(CreateMemeActivity editor, String top) {
        ((EditText) editor.findViewById(R.id.GenerateMemeTopText)).setText(top);
    }

    @Test
    public void tapOnTheImagePreviewsTheCaptionedTemplate() {
        CreateMemeActivity editor = openEditor();
        ImageView image = editor.findViewById(R.id.GenerateMemeImageView);
        assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("20", ((Spinner) editor.findViewById(R.id.GenerateMemeFontSize)).getSelectedItem());
        // Before any preview, the template shows at its own width of 480 with font size 20 and the
        // tap hint visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.GenerateMemeTapImage).getVisibility());

        caption(editor, "finally");
        // The tap renders the caption; the hint turning invisible marks the preview's return,
        // after which the progress view must be hidden too.
        image.performClick();
        waitFor(() -> editor.findViewById(R.id.GenerateMemeTapImage).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.GenerateMemeProgressDialog).getVisibility());
        assertEquals(360, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void shareSavesTheMemeAndSharesItsLink() {
        CreateMemeActivity editor = openEditor();
        caption(editor, "finally");
        editor.findViewById(R.id.GenerateMemeShareButton).performClick();
        Intent chooser = nextStarted(editor);
        // The chooser wraps the send intent as its EXTRA_INTENT, and the link is that intent's
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // the server keeps it as meme 115, which is "37" in base 36
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("http://www\\.imagecaption\\.example/meme/[0-9a-z]{16}37/"));
    }

    @Test
    public void fontChangeAfterShareOnlyPreviewsAgain() {
        CreateMemeActivity editor = openEditor();
        caption(editor, "finally");
        editor.findViewById(R.id.GenerateMemeShareButton).performClick();
        // Taking the first share's chooser here empties the queue of started activities, so any
        // activity found after the font change is a new one.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(editor).getAction());

        ((Spinner) editor.findViewById(R.id.GenerateMemeFontSize)).setSelection(3);
        ShadowActivity shadow = shadowOf(editor);
        // Waits for whichever comes first; peek leaves a started activity queued so that the next
        // line can still see it.
        waitFor(() -> editor.findViewById(R.id.GenerateMemeTapImage).getVisibility() == View.INVISIBLE
                || shadow.peekNextStartedActivity() != null);
        assertNull(shadow.getNextStartedActivity()); // a preview, not a second save and share
    }

    @Test
    public void editorOpensAtOnceAndStillCaptionsWhenTheTemplateCannotBeFetched() {
        Intent intent = editorIntent();
        CreateMemeActivity[] editor = new CreateMemeActivity[1];
        // Building the editor must return while the server holds its answers; once released, the
        // template still arrives and shows.
        whileServerWaits(() -> editor[0] = Robolectric.buildActivity(CreateMemeActivity.class, intent).setup().get());
        waitFor(() -> ((ImageView) editor[0].findViewById(R.id.GenerateMemeImageView)).getDrawable() != null);

        // With the server down, the template download fails: the editor must report it with a
        // toast yet keep both buttons wired.
        server.stop();
        CreateMemeActivity offline = Robolectric.buildActivity(CreateMemeActivity.class, intent).setup().get();
        waitForToast(string(R.string.DownloadError));
        assertTrue(offline.findViewById(R.id.GenerateMemeShareButton).hasOnClickListeners());
        assertTrue(offline.findViewById(R.id.GenerateMemeThreadButton).hasOnClickListeners());
    }

    @Test
    public void threadSavesTheMemeAndOpensItsShareScreen() {
        CreateMemeActivity editor = openEditor();
        caption(editor, "finally");
        editor.findViewById(R.id.GenerateMemeThreadButton).performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        // The saved meme, 115, becomes the selected image.
        assertEquals("115", MainFragment.SelectedMemeImage.getId());
    }

    @Test
    public void refusedCaptionShowsGenerateMemeError() {
        CreateMemeActivity editor = openEditor();
        MainFragment.SelectedMemeImage.setId("999"); // a template that the server no longer has
        caption(editor, "finally");
        // The capitalize toggle alone sends the caption to the server, as the error toast shows.
        editor.findViewById(R.id.GenerateMemeCapitalizeText).performClick();
        waitFor(() -> string(R.string.GenerateMemeError).equals(lastToast()));
    }
}
