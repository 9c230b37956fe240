/*
 * Shows a weather report for the city code passed in the launching Intent under "CODE". onCreate
 * binds the views, then show() fetches the forecast and current-conditions JSON, saves both
 * through DBManager, and falls back to the saved copies when the fetch fails. The parsed beans
 * fill the text views, pick a weather image by hour and feed a combined AChartEngine chart of
 * daily highs and lows. setInfo must set weather, tempHigh, tempLow and fcn before setChart runs,
 * because getDataSet, getRenderer, setRenderer, getMin and getMax all read them. The update button
 * fetches and redraws again; the menu and a second back press close the database and finish.
 */
package com.easy.android.app.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.android.app.weather.bean.NetHelper;
import com.easy.android.app.weather.bean.RealWeather;
import com.easy.android.app.weather.bean.Weather;
import com.easy.android.app.weather.bean.WeatherBeanTools;
import com.easy.android.app.weather.bean.WebAccessTools;
import com.easy.android.app.weather.dao.DBManager;
import com.vellazo.sdk.statitistics.GFAgent;
import com.juzi.main.AdView;
import com.juzi.main.AppConnect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Report extends Activity{
	protected static final int MENU_CHANGE = 1;
	protected static final int MENU_QUIT=2;
	private static final String access = "http://m.weather.com.cn/data/";
	private static final String realAccess = "http://www.weather.com.cn/data/sk/";
	/**
	 * Raw forecast and current-conditions JSON. requestAPN or webRequest set them from the
	 * network, getJson may replace them with the stored copies, and show passes them to setInfo.
	 */
	private String jsonInfo=null,jsonReal=null;
	private TextView weatherNow,cityName,temp; //显示数据
	private ImageButton update; //更新
	private String code;
	private RealWeather rWeather;
	private Weather weather;
	private String[] tempLow;  //天内最低们温度数组
	private String[] tempHigh; //天内最高们温度数组
	private ImageView image; //图片
	private WebAccessTools webTools; //网络请求.
	private DBManager dbManager; //访问数据库
	/**
	 * Integer parsed from weather.getFctime() in setInfo; at 18 or above, getDataSet, getRenderer,
	 * getMin and getMax switch to their alternate layout.
	 */
	private int fcn;
	/**
	 * Counts back presses in onKeyDown; the second one exits and resets it to 0.
	 */
	private int exit=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		findViews();
		setListenners();
		show();
	}
		
	private void findViews(){
		dbManager=new DBManager(Report.this);
		// getExtras() must be non-null here, so the Intent that starts this activity has to carry
		// the "CODE" extra.
		code = getIntent().getExtras().getString("CODE");
		weatherNow=(TextView)findViewById(R.id.weather);
		cityName=(TextView)findViewById(R.id.cityName);
		temp=(TextView)findViewById(R.id.temp);
		update=(ImageButton)findViewById(R.id.buttonUpdate);
		image=(ImageView)findViewById(R.id.imageView1);
	}
	
	/**
	 * 显示数据及结果
	 */
	private void show(){
		if(getJson()){
			setInfo(jsonInfo,jsonReal);
			setChart();    //绘制图表
		}else{
			Toast.makeText(Report.this, "网络访问失败!",Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean getJson(){
		// A failed network fetch leaves the fields to be overwritten by the last saved JSON for
		// this code, so an earlier visit still gives a report offline.
		if(!requestAPN()){
			jsonInfo = dbManager.getInfo(code);
			jsonReal = dbManager.getReal(code);
		}
		return checkJson(jsonInfo,jsonReal); //查看是否已经获取到相应的JSON数据
	}
	
	private boolean checkJson(String jsonInfo,String jsonReal){
		// Both strings must be non-empty for show to parse them; an empty stored copy sends show
		// to the failure toast.
		if(jsonInfo.length()!=0 && jsonReal.length()!=0){
			return true;
		}
		return false;
	}
	
	/**
	 * 执行WEB访问的代码
	 */
	private boolean webRequest(){
		String url = access+code+".html";
		webTools=new WebAccessTools(Report.this); //初始化网络访问工具
		jsonInfo = webTools.getWebContent(url); 
		
		url = realAccess+code+".html";
		jsonReal = webTools.getWebContent(url);
		boolean flag;
		// Saves only when both responses arrived, so the two stored copies are written together.
		// Each one is an upsert: update first, insert when update returns false.
		if(jsonInfo!=null && jsonReal!=null){
			if(!dbManager.updateInfo(code, jsonInfo)){
				dbManager.insertInfo(code, jsonInfo);
			}
			if(!dbManager.updateReal(code, jsonReal)){
				dbManager.insertReal(code, jsonReal);
			}
			flag=true;
		}else{
			flag=false;
		}
		return flag;
	}
	
	private boolean requestAPN(){
		// Does the same two fetches and upsert as webRequest but goes through NetHelper, and it
		// also shows the ad on success.
		String url = access+code+".html";
		NetHelper helper=new NetHelper(Report.this);
		jsonInfo = helper.open(url); 
		
		url = realAccess+code+".html";
		jsonReal = helper.open(url);
		boolean flag=false;
		if(jsonInfo!=null && jsonReal!=null){
			if(!dbManager.updateInfo(code, jsonInfo)){
				dbManager.insertInfo(code, jsonInfo);
			}
			if(!dbManager.updateReal(code, jsonReal)){
				dbManager.insertReal(code, jsonReal);
			}
			flag=true;
			
			//显示广告
			setJuZiAD();
		}
		return flag;
	}
	
	/**
	 * 为按钮更新添加监听器
	 */
	private void setListenners(){
		update.setOnClickListener(buttonClickListener);
	}

	/**
	 * 为"更新"按钮绑定监听器
	 */
	private View.OnClickListener buttonClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Fetches again before redrawing. show() then calls requestAPN, which fetches both
			// URLs a further time.
			if(webRequest()){
				Toast.makeText(Report.this, "更新数据", Toast.LENGTH_SHORT).show();
				show();
			}else{
				Toast.makeText(Report.this, "网络请求失败! 请稍后重试!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 按照相对应的格式设置各个视图显示内容
	 */
	private void setInfo(String jsonInfo,String jsonReal){
		weather=WeatherBeanTools.getWeahterBean(jsonInfo);
		tempLow = WeatherBeanTools.getTempArray(weather, "low");
		tempHigh = WeatherBeanTools.getTempArray(weather, "high");
		rWeather= WeatherBeanTools.getRealWeather(jsonReal);
		// Integer.parseInt throws NumberFormatException if the forecast time is not a plain
		// integer.
		fcn = Integer.parseInt(weather.getFctime());
	
		cityName.setText(weather.getCity());
		temp.setText(rWeather.getRealtemp()+"℃");
		String w=weather.getWeather1();
		weatherNow.setText(w
				+"\n"
				+"湿度"+rWeather.getSd()
				+"\n"
				+rWeather.getWs()+rWeather.getWd()
				+"\n"+weather.getDate()+"\n"
				+weather.getWeek());
		Date d=new Date();
		// Date.getHours() returns the local hour from 0 to 23, so h > 12 selects 13:00 onward.
		int h=d.getHours();
		setWeatherImage(h,w);
	}
	
	/**
	 * 根据当前时间点,确定天气图片
	 */
	private void setWeatherImage(int h,String w){
		String split="转";
		// w1 and w2 come from WeatherBeanTools.split1 and split3 on the same separator. Afternoon
		// hours test w2 and other hours test w1, and the same keyword order decides the image in
		// both branches.
		String w1=WeatherBeanTools.split1(split,w);
		String w2=WeatherBeanTools.split3(split,w);
		if(h>12){
			if(w2.contains("阴")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.cloudy));
			}else if(w2.contains("多云")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.cloudyf));
			}else if(w2.contains("晴")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.fday));
			}else if(w2.contains("大雨")||w2.contains("暴雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.heavnrain));
			}else if(w2.contains("小雨")||w2.contains("中雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.lightrain));
			}else if(w2.contains("阵雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.rain));
			}else if(w2.contains("雪")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.snow));
			}else{
				image.setImageDrawable(getResources().getDrawable(R.drawable.unknow));
			}
		}else{
			if(w1.contains("阴")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.cloudy));
			}else if(w1.contains("多云")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.cloudyf));
			}else if(w1.contains("晴")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.fday));
			}else if(w1.contains("大雨")||w1.contains("暴雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.heavnrain));
			}else if(w1.contains("小雨")||w1.contains("中雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.lightrain));
			}else if(w1.contains("阵雨")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.rain));
			}else if(w1.contains("雪")){
				image.setImageDrawable(getResources().getDrawable(R.drawable.snow));
			}else{
				image.setImageDrawable(getResources().getDrawable(R.drawable.unknow));
			}
		}
	}
	/**
	 * 运用AChartEngine自制绘制图表
	 */
	private void setChart(){
		//获得布局
		LinearLayout linechart=(LinearLayout)findViewById(R.id.linechart);
		
		//添加图表
		String[] types=new String[]{
			"Line",
			"Line",
			"Scatter",
			"Scatter",
		};
		// The types array pairs with the series by index: the first two series from getDataSet
		// draw as lines and the last two as scatter points. The renderers from getRenderer follow
		// that same order.
		GraphicalView lineView =ChartFactory.getCombinedXYChartView(this,
				getDataSet(),getRenderer(),types);
		// show() runs again after each update, so the old chart is removed first to avoid stacking
		// charts.
		linechart.removeAllViews(); //替换上次的图表
		linechart.addView(lineView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 设置广告
	 */
	private void setJuZiAD(){
		LinearLayout ad=(LinearLayout)findViewById(R.id.juziAD);
		AdView adview = new AdView(this);
		// Clears any ad from an earlier fetch before adding a new one.
		ad.removeAllViews(); //替换上次的广告
		ad.addView(adview);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(0,MENU_CHANGE,0,R.string.changeCity);
		menu.add(0,MENU_QUIT,0,R.string.exit);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case MENU_CHANGE:
			//删除当前添加的城市,转至选择界面
			if(dbManager.delete(code)){
				dbManager.closeDB();
				Intent intent=new Intent(Report.this,CityChoice.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				Toast.makeText(Report.this, "发生未知异常!", Toast.LENGTH_SHORT).show();
			}
			break;
		case MENU_QUIT:
			//退出
			dbManager.closeDB();
			myExit();
			break;
		}
		return true;	
	}
	
	private void myExit(){
		super.finish();
		AppConnect.getInstance(this).finalize();
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag;
		// getRepeatCount()==0 ignores auto-repeat from a held key, so holding back counts as one
		// press. Returning true consumes the back key instead of letting it close the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			//系统退出提示
			exit++;
			// The counter is not reset by time: any two separate back presses exit.
			if(exit==2){
				exit=0;
				dbManager.closeDB();
				myExit();
			}else{
				Toast.makeText(Report.this, "再按一下将退出程序", Toast.LENGTH_LONG).show();
			}
			flag=true;
		}else{
			flag=false;
		}
		return flag;
	}

	/**
	 * 构建一个多系列的数据集
	 */
	private XYMultipleSeriesDataset getDataSet(){
		XYMultipleSeriesDataset dataSet=new XYMultipleSeriesDataset();
		
		// At fcn 18 or above, the high series starts at x=2 with four points (tempHigh[0..3]) and
		// the lows fill x=1..5, so the first day shows only its low. tempHigh needs at least 4
		// entries and tempLow at least 5.
		if(fcn>=18){
			//构建一个绘制实线温度的系列
			XYSeries series=new XYSeries("topLine");
			for(int i=0;i<4;i++){
				series.add(i+2, Double.parseDouble(tempHigh[i]));
			}
			dataSet.addSeries(series);
			
			series=new XYSeries("lowLine");
			for(int i=0;i<5;i++){
				series.add(i+1, Double.parseDouble(tempLow[i]));
			}
			dataSet.addSeries(series);
			
			//构建一个绘制顶部实心点的系列
			XYValueSeries pointSeries=new XYValueSeries("topLinePoint");
			for(int i=0;i<4;i++){
				pointSeries.add(i+2, Double.parseDouble(tempHigh[i]));
			}
			dataSet.addSeries(pointSeries);
			
			//构建一个绘制底部实心点的系列
			XYValueSeries pointSeries1=new XYValueSeries("lowLinePoint");
			for(int i=0;i<5;i++){
				pointSeries1.add(i+1, Double.parseDouble(tempLow[i]));
			}
			dataSet.addSeries(pointSeries1);
			
			//返回数据集
			return dataSet;
		}
		// Below 18, both series fill x=1..5 from the first five entries, and the first line series
		// is tempHigh.
		XYSeries series=new XYSeries("lowLine");
		for(int i=0;i<5;i++){
			series.add(i+1, Double.parseDouble(tempHigh[i]));
		}
		dataSet.addSeries(series);
			
		series=new XYSeries("topLine");
		for(int i=0;i<5;i++){
			series.add(i+1, Double.parseDouble(tempLow[i]));
		}
		dataSet.addSeries(series);
		
		//构建一个绘制顶部实心点的系列
		XYValueSeries pointSeries=new XYValueSeries("lowLinePoint");
		for(int i=0;i<5;i++){
			pointSeries.add(i+1, Double.parseDouble(tempHigh[i]));
		}
		dataSet.addSeries(pointSeries);
			
		//构建一个绘制底部实心点的系列
		XYValueSeries pointSeries1=new XYValueSeries("topLinePoint");
		for(int i=0;i<5;i++){
			pointSeries1.add(i+1, Double.parseDouble(tempLow[i]));
		}
		dataSet.addSeries(pointSeries1);
		return dataSet;
	}
	
	/**构建renderer**/
	public XYMultipleSeriesRenderer getRenderer(){
		// Renderers are added in the same order as the series in getDataSet: two lines, then two
		// white filled point series drawn over them.
		XYMultipleSeriesRenderer renderer=new XYMultipleSeriesRenderer();
		XYSeriesRenderer r;
		
		//设置图表, 坐标轴
		setRenderer(renderer);
				
		//第一实线
		r=new XYSeriesRenderer();
		// The line colours swap at fcn 18 so that the high line stays orange and the low line blue
		// in both series orders of getDataSet.
		if(fcn<18){  //判断上线应该显示哪个预测值
			r.setColor(Color.rgb(28, 134, 238));  //蓝色
		}
		else{
			r.setColor(Color.rgb(255, 69, 0));    //橙色
		}
		
		r.setPointStyle(PointStyle.CIRCLE); //顶点样式
		r.setChartValuesTextSize(20);
		r.setChartValuesSpacing(10);
		r.setDisplayChartValues(true);
		r.setLineWidth(3.0f);
		r.setFillPoints(false);
		renderer.addSeriesRenderer(r);
		
		//第二实线
		r=new XYSeriesRenderer();
		if(fcn<18){
			r.setColor(Color.rgb(255, 69, 0));   //橙色
		}
		else{
			r.setColor(Color.rgb(28, 134, 238)); //蓝色
		}
		r.setPointStyle(PointStyle.CIRCLE);  //顶点样式
		r.setChartValuesTextSize(20);
		r.setChartValuesSpacing(10);
		r.setDisplayChartValues(true);
		r.setLineWidth(3.0f);
		r.setFillPoints(false);
		renderer.addSeriesRenderer(r);
		
		//构建顶部实心圆点
		r= new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);
		
		//构建底部实心圆点
		r= new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);
		
		return renderer;
	}
	
	/**为类的大多数属性设置
	 *包括显示的方式,背景,字体大小等;设置X,Y轴
	 */
	private void setRenderer(XYMultipleSeriesRenderer renderer){
		renderer.setPanEnabled(false, false);  //不允许上下左右移动
		renderer.setShowAxes(false);           //不显示坐标轴
		renderer.setShowLabels(true);          //显示标签
		renderer.setShowLegend(false);         //不显示线类别说明
		renderer.setPointSize(5);
		renderer.setMargins(new int[]{10,5,10,5}); //设置额外的边界, 四个数分别对应上左下右
		// Alpha 0 makes the margin area transparent.
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
	
		//横坐标
		renderer.setXAxisMin(0.5);
		// Points sit at x=1..5, so the 0.5 to 5.5 range leaves half a unit of padding at each end.
		renderer.setXAxisMax(5.5);
		
		// getMin and getMax pad the data by 7 degrees on each side, so the value labels above the
		// points stay inside the chart.
		long min=getMin();
		long max=getMax();
		renderer.setYAxisMin(min);
		renderer.setYAxisMax(max);
		
		renderer.setLabelsTextSize(20);
		// Zero numeric labels on both axes leaves only the date text labels added below on the X
		// axis.
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		renderer.setLabelsColor(Color.WHITE);
		
		String dateStr=weather.getDate();
		try {
			// Labels x=1..5 with the base date plus 0 to 4 days. A ParseException is only printed,
			// so the axis keeps whatever labels were added before the failure.
			renderer.addXTextLabel(1, addDate(dateStr,0));
			renderer.addXTextLabel(2, addDate(dateStr,1));
			renderer.addXTextLabel(3, addDate(dateStr,2));
			renderer.addXTextLabel(4, addDate(dateStr,3));
			renderer.addXTextLabel(5, addDate(dateStr,4));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据给定的时间,添加i天数后的日期
	 * @param date  xxxx年xx月xx日
	 * @param i 要添加的天数
	 */
	private String addDate(String date,long i) throws ParseException
	{

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Expects a date written with the 年, 月 and 日 markers; the text before 日 becomes yyyy-M-d
		// for parsing. indexOf returns -1 when 日 is missing, and substring then throws.
		String d2=date.replace("年", "-").replace("月","-");
		int j=d2.indexOf("日");
		String d3=d2.substring(0,j);
		
		Date dd = sdf.parse(d3);
		
		// i is a long, so the product is computed in long arithmetic: i=4 gives 345,600,000 ms
		// added to the parsed time.
		String d6  = sdf.format(dd.getTime() + i * 24 * 60 * 60 * 1000);
			
		String d7= d6.replace("年","-").replace("月","-");
		// Keeps everything after the first dash, so a yyyy-MM-dd result becomes an MM-dd label.
		d6=d7.substring(d7.indexOf("-")+1);
			
		return d6;
	}
	
	/**
	 * 获取图表纵轴的最大值
	 */
	private long getMax(){
		// Starting at -100 means any reading of -100 or above replaces it. At fcn 18 or above it
		// scans tempHigh, otherwise tempLow, matching the array drawn as the first series in
		// getDataSet. For example, highs of 20, 25 and 23 give 25 + 7 = 32.
		long tmp=-100;
		if(fcn>=18){
			for(int i=0;i<tempHigh.length;i++){
				if(Long.parseLong(tempHigh[i])>=tmp){
					tmp=Long.parseLong(tempHigh[i]);
				}
			}
		}else{
			for(int i=0;i<tempLow.length;i++){
				if(Long.parseLong(tempLow[i])>=tmp){
					tmp=Long.parseLong(tempLow[i]);
				}
			}
		}
		return 7+tmp;
	}
	
	/**
	 * 获取图表纵轴的最小值
	 */
	private long getMin(){
		// Mirrors getMax: it starts at 100, scans tempLow at fcn 18 or above and tempHigh
		// otherwise, and subtracts 7, so lows of 10, 8 and 12 give 8 - 7 = 1.
		long tmp=100;
		if(fcn>=18){
			for(int i=0;i<tempLow.length;i++){
				if(Long.parseLong(tempLow[i])<=tmp){
					tmp=Long.parseLong(tempLow[i]);
				}
			}
		}else{
			for(int i=0;i<tempHigh.length;i++){
				if(Long.parseLong(tempHigh[i])<=tmp){
					tmp=Long.parseLong(tempHigh[i]);
				}
			}
		}
		return tmp-7;
	}
	
	/**
	 * 用于统计
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// The GFAgent calls are paired with onPause so that each resume has a matching pause.
		GFAgent.onResume(this);
	}
	/**
	 * 用于统计
	 */
	@Override
	protected void onPause(){
		super.onPause();
		GFAgent.onPause(this);
	}
}
