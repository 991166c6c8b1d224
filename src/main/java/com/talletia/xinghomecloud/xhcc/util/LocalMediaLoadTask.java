/*
 * Scans the device media store for images and then videos in the background, groups each file into
 * a MediaFolder by its parent directory, and hands the folders to the UI. loadMediaItems builds
 * Photo entries with a display date, a decoded path and, for videos, a duration, then counts and
 * sorts each folder's files. onPostExecute stores the list in the application's file cache and
 * dispatches an ActivityLaunchEvent for PhoneAlbumActivity. Both scans add to the same list, so a
 * directory holding both images and videos ends up as one folder.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.event.EventDispatcher;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
import com.talletia.xinghomecloud.xhcc.util.comparator.AlbumNameDescComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocalMediaLoadTask extends AsyncTask< Object, Object, List< MediaFolder > >
{

	private static final String logTag = LocalMediaLoadTask.class.getSimpleName();

	/**
	 * Used by every date conversion in the scan; as an instance field, each task has its own
	 * formatter.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS",
			Locale.getDefault() );
	/*
	 * 此方法用于在线程池中执行后台任务。该方法不能对ui进行操作，如需更新ui，请调用publishProgress方法
	 */
	@Override
	protected List< MediaFolder > doInBackground( final Object... params )
	{
		return loadMediaItems();

	}

	/**
	 * Runs on the UI thread after doInBackground; the list is never null, since loadMediaItems
	 * always returns it, but it can be empty.
	 */
	@Override
	protected void onPostExecute( final List< MediaFolder > folers )
	{
		LogEx.d( logTag, "end image load size:" + folers.size() );
		MyApplication.getInstance().getCache().getFileCache().setTransferItems( folers );
		EventDispatcher.getInstance()
				.dispatch( new ActivityLaunchEvent( folers, PhoneAlbumActivity.class ) );
	}

	@Override
	protected void onPreExecute()
	{

	}

	@Override
	protected void onProgressUpdate( final Object... values )
	{

	}

	@SuppressWarnings( "static-access" )
	private List< MediaFolder > loadMediaItems()
	{
		Photo photo;
		MediaFolder folder;
		LogEx.d( logTag, "start load image" );
		// 添加图片
		final List< MediaFolder > folers = new ArrayList< MediaFolder >();
		final Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final ContentResolver cr = MyApplication.getInstance().getContentResolver();
		// Sorted newest first by DATE_TAKEN. If this query returns null, the video scan below is
		// skipped too and an empty list is returned.
		Cursor cursorImg = cr.query( uri,
				null,
				null,
				null,
				android.provider.MediaStore.Images.Media.DATE_TAKEN + " desc" );
		String date;
		long f;
		if ( cursorImg != null )
		{
			LogEx.d( logTag, "image start" );
			while ( cursorImg.moveToNext() )
			{
				// getColumnIndex gives -1 for a missing column, unlike the getColumnIndexOrThrow
				// used in the video scan.
				String path = cursorImg.getString( cursorImg.getColumnIndex( MediaStore.Images.Media.DATA ) );
				if ( !TextUtils.isEmpty( path ) )
				{
					String parentPath = FileUtils.getParentPath( path );
					if ( !TextUtils.isEmpty( parentPath ) )
					{
						Long d;
						d = cursorImg.getLong( cursorImg.getColumnIndex( MediaStore.Images.Media.DATE_TAKEN ) );
						
						photo = new Photo();
						date = DateUtil.formatMillisWith( d, dateFormat );
												
						photo.setPhotoDateTime( date );
						//date_taken为0
						if ( photo.getPhotoDateTime() != null
								&& photo.getPhotoDateTime().contains( "1970" ) )
						{
							//从date_modified获取拍摄日期
							d = cursorImg.getLong( cursorImg.getColumnIndex( MediaStore.Images.Media.DATE_MODIFIED ) ) * 1000L;
							// d now holds DATE_MODIFIED, which MediaStore keeps in seconds; the
							// line above scales it to milliseconds, so 1500000000 becomes
							// 1500000000000.
							photo.setPhotoDateTime( DateUtil.formatMillisWith( d,
									dateFormat ) );
							
							// date_modified为0,使用当前时间
							if ( photo.getPhotoDateTime().contains( "1970" ) )
							{
								// Falling back to the current time changes only the displayed
								// date; d keeps the modified value.
								photo.setPhotoDateTime( DateUtil.formatNow( dateFormat ) );
							}
						}
						
						// Every '%' and '+' is escaped first, so the plain path decodes back to
						// itself. For example, "a%zb" becomes "a%25zb" and decodes back to
						// "a%zb", and "a%41" stays "a%41".
						path = path.replace( "%", "%25" ).replace( "+", "%2B" );
						try
						{
							path = URLDecoder.decode( path, "utf-8" );
						}
						catch ( final UnsupportedEncodingException e1 )
						{
							e1.printStackTrace();
						}
						photo.photoUrl = path;
						photo.setPhotoId( path);
														
						// Uses the last value of d: DATE_TAKEN normally, or the scaled
						// DATE_MODIFIED when the fallback ran.
						photo.photoModifyTime = DateUtil.formatMillis( d );
						//将同一文件夹下的图片和视频添加到一个文件夹中
						folder = new MediaFolder();
						// The folder path gets the same escaping as the file path, so decoding
						// returns it unchanged.
						parentPath = parentPath.replace( "%", "%25" ).replace( "+", "%2B" );
						try
						{
							folder.setPath( URLDecoder.decode( parentPath, "UTF-8" ) );
						}
						catch ( final UnsupportedEncodingException e )
						{
							e.printStackTrace();
						}
						
						// Matching goes through MediaFolder's equals via contains and indexOf; a
						// new folder takes the current file's path as its title and this file as
						// its first entry.
						if ( folers.contains( folder ) )
						{
							f = folers.indexOf( folder );
							if ( f != -1 )
							{
								folers.get( (int)f ).getFiles().add( photo );
							}
						}
						else
						{
							folder.setTitle( path );
							folder.getFiles().add( photo );
							folers.add( folder );
						}
					}
				}
			}
			cursorImg.close();
			LogEx.d( logTag, "image end" );
			final Uri videouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// 添加视频
			final Cursor cursorVideo = MyApplication.getInstance()
					.getContentResolver()
					.query( videouri,
							null,
							null,
							null,
							MediaStore.Video.Media.DATE_TAKEN + " desc" );
			
			
			if ( cursorVideo != null )
			{
				LogEx.d( logTag, "video start" );
				while ( cursorVideo.moveToNext() )
				{

					// getColumnIndexOrThrow throws IllegalArgumentException if the column is
					// missing, so a cursor without DATA ends the scan with an exception.
					String path = cursorVideo.getString( cursorVideo.getColumnIndexOrThrow( MediaStore.Video.Media.DATA ) );
					if ( !TextUtils.isEmpty( path ) )
					{
						final String parentPath = FileUtils.getParentPath( path );
						if ( !TextUtils.isEmpty( parentPath ) )
						{
							//将同一文件夹下的图片和视频添加到一个文件夹中
							folder = new MediaFolder();
							final String t = parentPath.replace( "%", "%25" ).replace( "+", "%2B" );
							try
							{
								folder.setPath( URLDecoder.decode( t, "UTF-8" ) );
							}
							catch ( final UnsupportedEncodingException e )
							{
								e.printStackTrace();
							}
							
							photo = new Photo();
							Long d;
							
							d = cursorVideo.getLong( cursorVideo.getColumnIndexOrThrow( MediaStore.Video.Media.DATE_TAKEN ) );
							photo.setPhotoDateTime( DateUtil.formatMillisWith( d, dateFormat ) );
							
							// Unlike in the image scan, an empty formatted date also triggers the
							// DATE_MODIFIED fallback.
							if ( TextUtils.isEmpty( photo.getPhotoDateTime() )
									|| photo.getPhotoDateTime().contains( "1970" ) )
							{
								d = cursorVideo.getLong( cursorVideo.getColumnIndexOrThrow( MediaStore.Video.Media.DATE_MODIFIED ) ) * 1000L;
								photo.setPhotoDateTime( DateUtil.formatMillisWith( d,
										dateFormat ) );
								
								if ( photo.getPhotoDateTime().contains( "1970" ) )
								{
									photo.setPhotoDateTime( DateUtil.formatNow( dateFormat ) );
								}
							}
							
							// Taken before d is reused for the duration, so it holds DATE_TAKEN or
							// the scaled DATE_MODIFIED.
							photo.photoModifyTime = DateUtil.formatMillis( d );
							
							// The duration is stored as the raw column value in text, so 61500
							// becomes "61500".
							d = cursorVideo.getLong( cursorVideo.getColumnIndexOrThrow( MediaStore.Video.Media.DURATION ) );
							photo.setVideoDuration( String.valueOf( d ) );
							
							path = path.replace( "%", "%25" ).replace( "+", "%2B" );
							try
							{
								path = URLDecoder.decode( path, "utf-8" );
							}
							catch ( final UnsupportedEncodingException e1 )
							{
								e1.printStackTrace();
							}
							photo.photoUrl = path;
							photo.setPhotoId( path );
							// Video entries differ from image entries by this flag and by the
							// duration.
							photo.setIsVideo( true );
							
							//将同一文件夹下的图片和视频添加到一个文件夹中
							folder = new MediaFolder();
							try
							{
								folder.setPath( URLDecoder.decode( t, "UTF-8" ) );
							}
							catch ( final UnsupportedEncodingException e )
							{
								e.printStackTrace();
							}
							if ( folers.contains( folder ) )
							{
								f = folers.indexOf( folder );
								if ( f != -1 )
								{
									folers.get( (int)f ).getFiles().add( photo );
								}
							}
							else
							{
								folder.setTitle( path );
								folder.getFiles().add( photo );
								folers.add( folder );
							}
							
						}
					}
				}
				cursorVideo.close();
				LogEx.d( logTag, "video end" );
			}
			
			// Counting and sorting happen only after both scans.
			final int size = folers.size();
			// setCount records the final number of files per folder; each folder's file list,
			// images and videos together, is then sorted with AlbumNameDescComparator.
			for ( int i = 0; i < size; i++ )
			{
				folder = folers.get( i );
				folder.setCount( folder.getFiles().size() );
				LogEx.d( logTag, "folder size:" + folder.getFiles().size() );
				Collections.sort( folder.getFiles(), new AlbumNameDescComparator() );
			}
			
			LogEx.d( logTag, "compare end:" );
		}
		// Empty when the image query returns null or when neither scan finds a file with a
		// non-empty parent path.
		return folers;
	}
}
