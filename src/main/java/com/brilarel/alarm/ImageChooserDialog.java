/*
 * Lets the user pick the image the alarm screen shows, and hands the choice back to the caller as
 * a "pathToImage" extra. That extra is either the literal "default_image" or a content URI string.
 * onCreate applies the saved language, previews the current image on the image button and wires
 * two buttons: one returns "default_image" at once, the other opens the system image picker, whose
 * answer arrives in onActivityResult. Every preview is decoded in two passes sized by
 * computeResizeFactor, and the shown bitmap is kept in bg until onDestroy recycles it.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImageChooserDialog extends Activity{

	ImageButton button;
	/**
	 * Request code that onActivityResult checks to recognise the picker's answer.
	 */
	private static final int CODE_IMAGE=7;
	String path;
	/**
	 * Bitmap currently shown on the image button; it is replaced on each decode and recycled in
	 * onDestroy.
	 */
	private Bitmap bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The language must be applied before setContentView, or the layout would inflate with
		// strings of the previous locale. A language name the mapper does not recognise becomes an
		// empty language code.
		SharedPreferences settings =  getSharedPreferences("settings", MODE_PRIVATE);
		String myLanguage=settings.getString("languagePref", getResources().getString(R.string.english));
		myLanguage=LanguageMapper.getLanguageCode(myLanguage, this);
		Locale locale = new Locale(myLanguage); 
		  Locale.setDefault(locale);
		  Configuration config = new Configuration();
		  config.locale = locale;
		  getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.activity_image_chooser_dialog);
		
		Intent intent1=getIntent();
		// Read into a local, so the field path stays unset until a picked image arrives. The
		// caller must supply this extra, since it is dereferenced below.
		String path=intent1.getStringExtra("pathToImage");
		Button defaults=(Button)findViewById(R.id.button1);
		defaults.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				
				Intent returning=new Intent();
                
                // The value "default_image" tells the caller to use the bundled drawable instead
                // of a URI.
                returning.putExtra("pathToImage","default_image");
                setResult(Activity.RESULT_OK,returning);
                Toast.makeText(ImageChooserDialog.this, getResources().getString(R.string.ImageLoaded), Toast.LENGTH_SHORT).show();
                finish();
				
			}
			
		});
		
		button=(ImageButton)findViewById(R.id.imageButton1);
		// When the default is already in use, the default button is disabled and the bundled
		// drawable is previewed.
		if (path.equals("default_image")){
			defaults.setEnabled(false);
			try{
			
			bg=decodeSampledBitmapFromResource(getResources(),R.drawable.r8);
			button.setImageBitmap(bg);
			}
			catch(OutOfMemoryError e){
				Toast.makeText(ImageChooserDialog.this, getResources().getString(R.string.AppMemoryExcpetion), Toast.LENGTH_SHORT).show();
			}
			}
		else{
			try{
				bg=decodeSampledBitmapFromUri(Uri.parse(path));
				button.setImageBitmap(bg);
			}
			catch(FileNotFoundException e){
				Toast.makeText(ImageChooserDialog.this, getResources().getString(R.string.ImageNotFoundExcpetion), Toast.LENGTH_SHORT).show();
				
				bg=decodeSampledBitmapFromResource(getResources(),R.drawable.r8);
				button.setImageBitmap(bg);
			}
			catch(OutOfMemoryError e){
				Toast.makeText(ImageChooserDialog.this, getResources().getString(R.string.AppMemoryExcpetion), Toast.LENGTH_SHORT).show();
				
			}
		}
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent photoPickerIntent=new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, CODE_IMAGE);
			}
			
		});
		
                
        
		
	}
	@Override
	  protected void onDestroy() 
	  { 
	    super.onDestroy(); 
	    // Recycling frees the bitmap's pixel memory at once instead of waiting for the collector;
	    // the decodes in this class can fail with out-of-memory errors.
	    if (bg != null) 
	    { 
	      bg.recycle(); 
	    } 
	    bg = null; 
	    System.gc(); 
	  } 
	

	@Override
	protected void onActivityResult (int requestCode, int resultCode,Intent intent)
	{
		// Cancelled picks and other request codes are ignored and leave the dialog open.
		if (requestCode==CODE_IMAGE && resultCode==RESULT_OK)
		{
			Uri image=intent.getData();
			if (image!=null)
			{
                boolean exception=false;
             
                path=image.toString();
                
                Intent returning = new Intent();
                
                 try {
					bg=decodeSampledBitmapFromUri(Uri.parse(path));
					button.setImageBitmap(bg);
				} catch (FileNotFoundException e) {
					// an image that cannot be opened is not returned; the user can pick again
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					exception=true;
				}catch(OutOfMemoryError e){
					// On out of memory the preview falls back to the bundled drawable and path
					// becomes "default_image", but the flag still keeps the dialog open.
					bg=decodeSampledBitmapFromResource(getResources(),R.drawable.r8);
					button.setImageBitmap(bg);
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
					path="default_image";
					exception=true;
					
				}
                 
				
			
				
                // The result is returned and the dialog closed only when the picked image could be
                // opened and decoded without running out of memory.
                if(!exception){
                returning.putExtra("pathToImage",path);
                setResult(Activity.RESULT_OK,returning);
                Toast.makeText(ImageChooserDialog.this, getResources().getString(R.string.DialogImageImageLoaded), Toast.LENGTH_SHORT).show();
                
              finish();
                }
			
			}
		
		}
	}
	/**
	 * The first pass, with inJustDecodeBounds, only fills outWidth and outHeight. The second pass
	 * decodes pixels scaled down by computeResizeFactor.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) 
	 {
	 // First decode with inJustDecodeBounds=true to check dimensions
	 final BitmapFactory.Options options = new BitmapFactory.Options(); 
	 options.inJustDecodeBounds = true;
	 BitmapFactory.decodeResource(res, resId, options); 
	 
	 // Calculate inSampleSize
	 options.inSampleSize = computeResizeFactor(options.outHeight, 
	 options.outWidth);
	 
	 // Decode bitmap with inSampleSize set
	 options.inJustDecodeBounds = false; 
	 return BitmapFactory.decodeResource(res, resId, options); 
	 }
	 /**
	  * Picks the smaller of the rounded height and width ratios to the requested size, or 1 when
	  * the image already fits. Example: 2000x1000 against 500x500 gives ratios 4 and 2, so the
	  * result is 2.
	  */
	 public static int calculateInSampleSize(BitmapFactory.Options 
	 options, int reqWidth, int reqHeight) 
	 {
	 // Raw height and width of image
	 final int height = options.outHeight; 
	 final int width = options.outWidth;
	 int inSampleSize = 1;
	 
	 if (height > reqHeight || width > reqWidth) 
	 {
	 // Calculate ratios of height and width to requested height and width
	 final int heightRatio = Math.round((float) height /(float) 
	 reqHeight); 
	 final int widthRatio = Math.round((float) width / (float) 
	 reqWidth); 
	 
	 // Choose the smallest ratio as inSampleSize value
	 inSampleSize = heightRatio < widthRatio ? heightRatio : 
	 widthRatio; 
	 }  
	 return inSampleSize;
	 }
	 public static int computeResizeFactor(int height, int width)
	 {
		 // MAX_POINTS is 2048*1024/4 = 524288 pixels. A 2048x1536 image gives 3145728/524288 = 6,
		 // which BitmapFactory rounds down to the power of two 4. Images under 524288 pixels give
		 // 0, which the decoder treats as 1, so they load at full size.
		 final int MAX_NUMBER_OF_POINTS_TO_ANALYZE=2048*1024;
		 final int MAX_POINTS=MAX_NUMBER_OF_POINTS_TO_ANALYZE/4;
		 return (height*width)/MAX_POINTS;
	
	 }
	 /**
	  * Opens the URI twice because the bounds pass consumes the stream. Any IOException, including
	  * the FileNotFoundException from openInputStream, is rethrown as FileNotFoundException with a
	  * localized message, which onActivityResult shows in its toast.
	  */
	 public Bitmap decodeSampledBitmapFromUri(Uri uri) throws FileNotFoundException{
		 try{
		 BitmapFactory.Options options = new BitmapFactory.Options(); 
		 options.inJustDecodeBounds = true;
		 InputStream in = getContentResolver().openInputStream(uri);
		 BitmapFactory.decodeStream(in, null, options); 
		 in.close();
		 
		 options.inSampleSize = computeResizeFactor(options.outHeight, 
				 options.outWidth);
				 
				 // Decode bitmap with inSampleSize set
				 options.inJustDecodeBounds = false; 
				 in = getContentResolver().openInputStream(uri);
				 Bitmap bitmap = BitmapFactory.decodeStream(in, null, options); 
				 in.close();
				 return bitmap;
		 }
		 catch(IOException e){
			 String message=getResources().getString(R.string.DialogImageImageNotFoundError);
			 throw new FileNotFoundException(message);
		 }
	 }

	
	
	
}
