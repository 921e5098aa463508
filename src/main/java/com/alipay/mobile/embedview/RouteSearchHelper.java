/*
 * Plans a walking, cycling, driving or bus/rail route between two coordinates read from a JSON
 * parameter object, draws it on an embedded map and reports the outcome through an H5 bridge.
 * setEnv stores the map, page, context, bridge context and parameters, and must run before
 * showRoute, which picks a query from "searchType" and starts an asynchronous search. Each search
 * callback removes the previous route's overlays and data, then turns the first returned path into
 * H5EmbedMapView.Polyline objects. Those objects are kept in polylineData so restoreRoute can
 * redraw the route, while the live map overlays sit in polylines and the marker fields so
 * clearRoute can remove them. Bus results also record transfer points and titles that feed the
 * transfer and boarding markers.
 */
package com.alipay.mobile.embedview;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.AdapterCameraUpdateFactory;
import com.alipay.mobile.apmap.model.AdapterBitmapDescriptorFactory;
import com.alipay.mobile.apmap.model.AdapterLatLng;
import com.alipay.mobile.apmap.model.AdapterLatLngBounds;
import com.alipay.mobile.apmap.model.AdapterMarker;
import com.alipay.mobile.apmap.model.AdapterMarkerOptions;
import com.alipay.mobile.apmap.model.AdapterPolyline;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.map.R;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance tracks one drawn route; each new search result replaces the overlays and stored
 * data of the previous one.
 */
public class RouteSearchHelper {

  /**
   * Live map overlays of the current route, filled by H5MapUtils.setPolyline and read by
   * fitRouteBounds and clearRoute.
   */
  private List<AdapterPolyline> polylines = new ArrayList<AdapterPolyline>(1);
  /**
   * Route description that outlives the overlays, so restoreRoute can redraw after clearRoute;
   * replaced on each successful result and emptied by clearRouteData.
   */
  private List<H5EmbedMapView.Polyline> polylineData = new ArrayList<H5EmbedMapView.Polyline>(1);
  /**
   * Last non-null parameter object given to setEnv; showRoute, the polyline styling and the
   * through-point parsing all read it, so showRoute fails if setEnv never supplied one.
   */
  private JSONObject params;
  private Context context;
  private H5Page page;
  private AdapterAMap aMap;
  private H5BridgeContext bridgeContext;
  /**
   * Start and end come from params in setEnv; upPoint and downPoint are set only while handling a
   * bus result, as the first boarding and last alighting location.
   */
  private LatLonPoint startPoint, endPoint, upPoint, downPoint;
  /**
   * transferPoints and transferInfos are filled only by bus results and emptied by clearRouteData.
   */
  private List<LatLonPoint> transferPoints = new ArrayList<LatLonPoint>(1);
  /**
   * Keyed by LatLonPoint, so a lookup succeeds only for a point equal to the stored key; first is
   * the marker title and second its snippet, and a later put for an equal point overwrites the
   * earlier pair.
   */
  private Map<LatLonPoint, Pair<String, String>> transferInfos =
      new HashMap<LatLonPoint, Pair<String, String>>(1);

  /**
   * Null means not drawn, which lets clearRoute skip markers that were never added.
   */
  private AdapterMarker startMarker, endMarker;
  private AdapterMarker upMarker, downMarker;
  /**
   * throughMarkers hold the drive through-points from params; switchMarkers hold the bus transfer
   * points.
   */
  private List<AdapterMarker> throughMarkers = new ArrayList<AdapterMarker>();
  private List<AdapterMarker> switchMarkers = new ArrayList<AdapterMarker>();

  /**
   * Removes every overlay from the map and nulls the handles but keeps polylineData, the transfer
   * data and the route points, so restoreRoute can draw the same route again afterwards.
   */
  public void clearRoute() {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "clearRoute size = " + polylines.size());
    for (AdapterPolyline polyline : polylines) {
      polyline.remove();
    }
    polylines.clear();
    if (startMarker != null) {
      startMarker.remove();
      startMarker = null;
    }
    if (endMarker != null) {
      endMarker.remove();
      endMarker = null;
    }
    if (upMarker != null) {
      upMarker.remove();
      upMarker = null;
    }
    if (downMarker != null) {
      downMarker.remove();
      downMarker = null;
    }
    for (AdapterMarker marker : throughMarkers) {
      marker.remove();
    }
    throughMarkers.clear();
    for (AdapterMarker marker : switchMarkers) {
      marker.remove();
    }
    switchMarkers.clear();
  }

  /**
   * Drops what a previous result stored, so a new result cannot inherit its transfer points or
   * boarding points; startPoint and endPoint stay because they come from params, not from a
   * result.
   */
  private void clearRouteData() {
    transferPoints.clear();
    transferInfos.clear();
    polylineData.clear();
    upPoint = null;
    downPoint = null;
  }

  /**
   * Redraws polylines only when stored data exists; the markers are always attempted, and each
   * marker helper returns early when its points are missing.
   */
  public void restoreRoute() {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "restoreRoute size = " + polylineData.size());
    if (!polylineData.isEmpty()) {
      // Old handles are dropped from the list so that, once setPolyline fills it, it refers only
      // to the overlays drawn here.
      polylines.clear();
      H5MapUtils.setPolyline(context, page, aMap, polylineData, polylines, true);
    }
    addStartAndEndMarkers();
    addUpAndDownMarkers();
    addThroughMarkers();
    // After a bus result the boarding and alighting points were already taken out of
    // transferPoints, so they are not drawn twice here.
    addTransferMarkers();
  }

  /**
   * A null argument keeps the earlier value, so the method can be called again with only what
   * changed; a new params object also re-parses start and end, and missing coordinate keys read as
   * 0.0 through getDoubleValue.
   */
  public void setEnv(Context context,
                     H5Page page,
                     AdapterAMap aMap,
                     JSONObject params,
                     H5BridgeContext bridgeContext) {
    if (aMap != null) {
      this.aMap = aMap;
    }
    if (params != null) {
      this.params = params;
      startPoint = RouteSearchHelper.parseStartPoint(params);
      endPoint = parseEndPoint(params);
    }
    if (context != null) {
      this.context = context;
    }
    if (page != null) {
      this.page = page;
    }
    if (bridgeContext != null) {
      this.bridgeContext = bridgeContext;
    }
  }

  /**
   * An empty or missing "searchType" becomes "walk", and any unrecognised value also reaches the
   * walk query through the default branch. The result arrives later on the listener, not as a
   * return value.
   */
  public void showRoute() {
    String type = params.getString("searchType");
    if (TextUtils.isEmpty(type)) {
      type = "walk";
    }
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "showRoute type = " + type);
    // A fresh RouteSearch and listener are made on every call; if two searches overlap, the
    // callback that arrives last leaves its route on the map, since each callback clears the
    // overlays first.
    RouteSearch routeSearch = new RouteSearch(context);
    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
    routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
      @Override
      public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // Clearing waits for the answer, so the previous route stays visible while a search runs;
        // the same clear-then-handle order is used in all four callbacks.
        clearRoute();
        clearRouteData();
        onBusRouteResult(result, rCode);
      }

      @Override
      public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        clearRoute();
        clearRouteData();
        onDriveRouteResult(result, rCode);
      }

      @Override
      public void onRideRouteSearched(RideRouteResult result, int rCode) {
        clearRoute();
        clearRouteData();
        onRideRouteResult(result, rCode);
      }

      @Override
      public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        clearRoute();
        clearRouteData();
        onWalkRouteResult(result, rCode);
      }
    });
    switch (type) {
      case "bus":
        // Mode, city and night-bus flag come straight from params; an absent mode or nightBus key
        // reads as 0.
        RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearchHelper.parseMode(params), RouteSearchHelper.parseCity(params), RouteSearchHelper.parseNightBus(params));
        routeSearch.calculateBusRouteAsyn(busQuery);
        break;
      case "ride":
        RouteSearch.RideRouteQuery rideQuery = new RouteSearch.RideRouteQuery(fromAndTo);
        routeSearch.calculateRideRouteAsyn(rideQuery);
        break;
      case "drive":
        RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
            RouteSearchHelper.parseMode(params),  RouteSearchHelper.parseThroughPoints(params),
            null, "");// 第一个参数表示路径计算的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(driveQuery);
        break;
      // "walk" and every unrecognised type share this branch.
      case "walk":
      default:
        RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
        break;
    }
  }

  /**
   * setEnv always builds non-null points whenever params is given, so this guard returns early
   * only before any params were set.
   */
  private void addStartAndEndMarkers() {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addStartAndEndMarker");
    if (startPoint == null || endPoint == null) {
      LoggerFactory.getTraceLogger()
          .info("H5EmbedMapView", "addStartAndEndMarker 起点或终点为null");
      return;
    }
    // LatLonPoint from the search library is converted to the map's AdapterLatLng; these markers
    // carry no title or snippet.
    startMarker = aMap.addMarker(new AdapterMarkerOptions()
        .position(new AdapterLatLng(startPoint.getLatitude(), startPoint.getLongitude()))
        .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
    endMarker = aMap.addMarker(new AdapterMarkerOptions()
        .position(new AdapterLatLng(endPoint.getLatitude(), endPoint.getLongitude()))
        .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
    // The same listener serves all markers on this map; it is set again on every call.
    aMap.setOnMarkerClickListener(markerClickListener);
  }

  /**
   * Reads through-points from params, not from the search result, so on restore they are drawn for
   * whatever route type is shown; an empty list leaves throughMarkers untouched.
   */
  private void addThroughMarkers() {
    List<LatLonPoint> throughPoints = RouteSearchHelper.parseThroughPoints(params);
    int size = throughPoints.size();
    if (size > 0) {
      throughMarkers.clear();
      for (int i = 0; i < size; i++) {
        LatLonPoint point = throughPoints.get(i);
        if (point == null) {
          continue;
        }
        AdapterMarker mark = aMap.addMarker(new AdapterMarkerOptions()
            .position(new AdapterLatLng(point.getLatitude(), point.getLongitude()))
            .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_through)));
        throughMarkers.add(mark);
      }
    }
  }

  /**
   * Transfer markers get their title and snippet from transferInfos when the point equals a stored
   * key, otherwise a fixed default title and an empty snippet. For a railway stop the transfer
   * point and the key come from the same getLocation call, so the station text is found; a bus
   * polyline's first vertex matches only if it equals the station location.
   */
  private void addTransferMarkers() {
    List<LatLonPoint> switchPoints = transferPoints;
    if (switchPoints == null || switchPoints.size() <= 0) {
      return;
    }
    // 添加换乘点的Marker
    switchMarkers.clear();
    for (int i = 0; i < switchPoints.size(); i++) {
      LatLonPoint point = switchPoints.get(i);
      if (point == null) {
        continue;
      }
      boolean containsKey = transferInfos.containsKey(point);
      String title = containsKey ? transferInfos.get(point).first : "换乘点";
      String snippet = containsKey ? transferInfos.get(point).second : "";
      AdapterMarker mark = aMap.addMarker(new AdapterMarkerOptions()
          .position(new AdapterLatLng(point.getLatitude(), point.getLongitude()))
          .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_switch))
          .title(title)
          .snippet(snippet));
      switchMarkers.add(mark);
    }
  }

  /**
   * Absent keys give 0.0, so a request without start coordinates plans from latitude 0, longitude
   * 0; the longitude key is "startLng".
   */
  private static LatLonPoint parseStartPoint(JSONObject params) {
    double startLat = params.getDoubleValue("startLat");
    double startLon = params.getDoubleValue("startLng");
    return new LatLonPoint(startLat, startLon);
  }

  private static LatLonPoint parseEndPoint(JSONObject params) {
    double endLat = params.getDoubleValue("endLat");
    double endLon = params.getDoubleValue("endLng");
    return new LatLonPoint(endLat, endLon);
  }

  /**
   * Shared by the bus and drive queries; an absent key gives 0.
   */
  private static int parseMode(JSONObject params) {
    return params.getIntValue("mode");
  }

  private static String parseCity(JSONObject params) {
    return params.getString("city");
  }

  private static int parseNightBus(JSONObject params) {
    return params.getIntValue("nightBus");
  }

  /**
   * Returns a new list on every call and never null; it is empty when "throughPoints" is missing,
   * and an entry without "lat" or "lng" yields 0.0 for that value. Drive results call it twice,
   * once for the query and once for the markers.
   */
  private static List<LatLonPoint> parseThroughPoints(JSONObject params) {
    JSONArray throughPoints = params.getJSONArray("throughPoints");
    List<LatLonPoint> throughPointList = new ArrayList<LatLonPoint>();
    if (throughPoints != null && throughPoints.size() > 0) {
      for (int i = 0; i < throughPoints.size(); i++) {
        JSONObject pointInfo = throughPoints.getJSONObject(i);
        double lat = pointInfo.getDoubleValue("lat");
        double lon = pointInfo.getDoubleValue("lng");
        LatLonPoint point = new LatLonPoint(lat, lon);
        throughPointList.add(point);
      }
    }
    return throughPointList;
  }

  /**
   * Frames start, end and every vertex of the drawn overlays, so it must run after setPolyline has
   * filled polylines.
   */
  private void fitRouteBounds() {
    if (startPoint == null || endPoint == null || aMap == null) {
      return;
    }
    // Any failure is only printed, so a camera problem never stops the caller from sending its
    // bridge result.
    try {
      AdapterLatLngBounds bounds = new AdapterLatLngBounds();
      bounds.include(new AdapterLatLng(startPoint.getLatitude(), startPoint.getLongitude()));
      bounds.include(new AdapterLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
      for (AdapterPolyline polyline : polylines) {
        List<AdapterLatLng> points = polyline.getPoints();
        for (AdapterLatLng point : points) {
          bounds.include(point);
        }
      }
      AdapterLatLngBounds boundsLatLng = bounds.build();

      // Fixed pixel paddings, with 150 as the third value and 50 for the other three.
      aMap.animateCamera(AdapterCameraUpdateFactory.newLatLngBoundsRect(boundsLatLng, 50, 50, 150, 50));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Only bus results set both points, so for walk, ride and drive routes this returns after
   * logging.
   */
  private void addUpAndDownMarkers() {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addUpAndDownMarker");
    if (upPoint == null || downPoint == null) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addUpAndDownMarker 上下车位置null");
      return;
    }
    // For a railway boarding point the key is the departure stop's location, so the up marker
    // shows the stop name with a suffix and the railway name as snippet; a bus boarding point
    // keeps the default label unless its first polyline vertex equals the departure station's
    // point.
    boolean containsKey1 = transferInfos.containsKey(upPoint);
    boolean containsKey2 = transferInfos.containsKey(downPoint);
    String upTitle = containsKey1 ? transferInfos.get(upPoint).first : "上车点";
    String upSnippet = containsKey1 ? transferInfos.get(upPoint).second : "";

    String downTitle = containsKey2 ? transferInfos.get(downPoint).first : "下车点";
    String downSnippet = containsKey2 ? transferInfos.get(downPoint).second : "";

    upMarker = aMap.addMarker(new AdapterMarkerOptions()
        .position(new AdapterLatLng(upPoint.getLatitude(), upPoint.getLongitude()))
        .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_up))
        .title(upTitle)
        .snippet(upSnippet));
    downMarker = aMap.addMarker(new AdapterMarkerOptions()
        .position(new AdapterLatLng(downPoint.getLatitude(), downPoint.getLongitude()))
        .icon(AdapterBitmapDescriptorFactory.fromResource(R.drawable.amap_down))
        .title(downTitle)
        .snippet(downSnippet));
  }

  /**
   * Colors for the traffic status of drive segments; the last one is used for the most severe
   * status.
   */
  private static final String TRAFFIC_GREEN = "#00FF00";
  private static final String TRAFFIC_YELLOW = "#FFFF00";
  private static final String TRAFFIC_RED = "#FF0000";
  private static final String TRAFFIC_SERIOUS = "#990033";

  /**
   * Exact equality on the four status strings below; any other status gets the default route
   * color, the same color used for the untracked ends of a drive route.
   */
  private static String getTrafficColor(String status) {
    if (status.equals("畅通")) {
      return TRAFFIC_GREEN;
    }
    if (status.equals("缓行")) {
      return TRAFFIC_YELLOW;
    }
    if (status.equals("拥堵")) {
      return TRAFFIC_RED;
    }
    if (status.equals("严重拥堵")) {
      return TRAFFIC_SERIOUS;
    }
    return getDefaultColor();
  }

  /**
   * Keeps latitude-then-longitude order when converting to the map view's point type.
   */
  private static H5EmbedMapView.Point toPoint(LatLonPoint point) {
    return new H5EmbedMapView.Point(point.getLatitude(), point.getLongitude());
  }

  /**
   * A null source list is skipped, so steps without geometry add nothing.
   */
  private static void appendPoints(List<H5EmbedMapView.Point> points, List<LatLonPoint> pointsToAdd) {
    if (pointsToAdd != null) {
      for (LatLonPoint point : pointsToAdd) {
        points.add(toPoint(point));
      }
    }
  }

  /**
   * Returns a dashed two-point connector from the walk's last vertex to the bus line's first
   * vertex when they differ, and null when they coincide, which addPolylineIfNotNull then skips.
   * An empty walk step list or empty polyline throws, and the result handler's catch turns that
   * into a failed result.
   */
  private H5EmbedMapView.Polyline walkToBusLine(BusStep busStep) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkWalkToBusline");
    LatLonPoint lastPoint = lastWalkPointOfBus(busStep);
    LatLonPoint firstBusLinePoint = firstPointOfBusLine(busStep);
    if (!lastPoint.equals(firstBusLinePoint)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkWalkToBusline connect");
      return buildWalkPolyline(lastPoint, firstBusLinePoint);
    }
    return null;
  }

  /**
   * Used for walk results: a gap between two steps becomes a straight segment inside the same
   * polyline, and nowPoint is then repeated as the first point of the appended step; with last
   * null (the first step) nothing is added.
   */
  private static void appendWalkConnection(List<H5EmbedMapView.Point> points, WalkStep last, WalkStep now) {
    if (last == null || now == null) {
      return;
    }
    LatLonPoint lastPoint = lastPointOfWalkStep(last);
    LatLonPoint nowPoint = firstPointOfWalkStep(now);
    if (lastPoint != null && nowPoint != null && !lastPoint.equals(nowPoint)) {
      points.add(toPoint(lastPoint));
      points.add(toPoint(nowPoint));
    }
  }

  /**
   * Same gap check as walkToBusLine, from the railway arrival stop to the first vertex of the next
   * step's walk.
   */
  private H5EmbedMapView.Polyline railwayToNextWalk(BusStep curRailway, BusStep nextWalk) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextWalk");
    LatLonPoint railwayLastPoint = curRailway.getRailway().getArrivalstop().getLocation();
    LatLonPoint nextWalkFirstPoint = firstWalkPointOfBus(nextWalk);
    if (!railwayLastPoint.equals(nextWalkFirstPoint)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextWalk connect");
      return buildWalkPolyline(railwayLastPoint, nextWalkFirstPoint);
    }
    return null;
  }

  /**
   * Bridges the arrival stop of one railway leg and the departure stop of the next when they
   * differ.
   */
  private H5EmbedMapView.Polyline railwayToNextRailway(BusStep step1, BusStep step2) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextRailway");
    LatLonPoint point1 = step1.getRailway().getArrivalstop().getLocation();
    LatLonPoint point2 = step2.getRailway().getDeparturestop().getLocation();
    if (!point1.equals(point2)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextRailway connect");
      return buildWalkPolyline(point1, point2);
    }
    return null;
  }

  /**
   * Bridges the bus line's last vertex and the next railway's departure stop.
   */
  private H5EmbedMapView.Polyline busLineToNextRailway(BusStep busLine, BusStep nextRailway) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusLineToNextRailway");
    LatLonPoint point1 = lastPointOfBusLine(busLine);
    LatLonPoint point2 = nextRailway.getRailway().getDeparturestop().getLocation();
    if (!point1.equals(point2)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusLineToNextRailway connect");
      return buildWalkPolyline(point1, point2);
    }
    return null;
  }

  /**
   * Returns null on a missing or empty polyline, unlike the bus-line helpers below, which throw.
   */
  private static LatLonPoint lastPointOfWalkStep(WalkStep walkStep) {
    List<LatLonPoint> polyline = walkStep.getPolyline();
    if (polyline != null && polyline.size() > 0) {
      return polyline.get(polyline.size() - 1);
    }
    return null;
  }

  private static LatLonPoint firstPointOfWalkStep(WalkStep walkStep) {
    List<LatLonPoint> polyline = walkStep.getPolyline();
    if (polyline != null && polyline.size() > 0) {
      return polyline.get(0);
    }
    return null;
  }

  /**
   * Throws on an empty polyline; callers rely on the enclosing catch in the result handler.
   */
  private static LatLonPoint firstPointOfBusLine(BusStep busStep) {
    RouteBusLineItem busline = busStep.getBusLine();
    List<LatLonPoint> polyline = busline.getPolyline();
    return polyline.get(0);
  }

  private static LatLonPoint lastPointOfBusLine(BusStep busStep) {
    RouteBusLineItem busline = busStep.getBusLine();
    List<LatLonPoint> polyline = busline.getPolyline();
    return polyline.get(polyline.size() - 1);
  }

  /**
   * Needs a non-null walk, at least one walk step and a non-empty last polyline; otherwise it
   * throws.
   */
  private static LatLonPoint lastWalkPointOfBus(BusStep busStep) {
    List<WalkStep> steps = busStep.getWalk().getSteps();
    WalkStep lastStep = steps.get(steps.size() - 1);
    List<LatLonPoint> polyline = lastStep.getPolyline();
    return polyline.get(polyline.size() - 1);
  }

  private static LatLonPoint firstWalkPointOfBus(BusStep busStep) {
    List<WalkStep> steps = busStep.getWalk().getSteps();
    WalkStep firstStep = steps.get(0);
    List<LatLonPoint> polyline = firstStep.getPolyline();
    return polyline.get(0);
  }

  /**
   * Unlike the other gap helpers, this one draws a solid line through buildBusPolyline.
   */
  private H5EmbedMapView.Polyline busEndToNextBusStart(BusStep busStep1, BusStep busStep2) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusEndToNextBusStart");
    LatLonPoint lastPoint1 = lastPointOfBusLine(busStep1);
    LatLonPoint firstPoint2 = firstPointOfBusLine(busStep2);
    if (!lastPoint1.equals(firstPoint2)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusEndToNextBusStart connect");
      return buildBusPolyline(lastPoint1, firstPoint2);
    }
    return null;
  }

  /**
   * Dashed bridge from the bus line's last vertex to the first vertex of the next step's walk.
   */
  private H5EmbedMapView.Polyline busLineToNextWalk(BusStep busStep, BusStep nextStep) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusLineToNextWalk");
    LatLonPoint busLastPoint = lastPointOfBusLine(busStep);
    LatLonPoint walkFirstPoint = firstWalkPointOfBus(nextStep);
    if (!busLastPoint.equals(walkFirstPoint)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkBusLineToNextWalk connect");
      return buildWalkPolyline(busLastPoint, walkFirstPoint);
    }
    return null;
  }

  /**
   * Dashed bridge from the railway arrival stop to the taxi origin.
   */
  private H5EmbedMapView.Polyline railwayToNextTaxi(BusStep step1, BusStep step2) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextTaxi");
    LatLonPoint point1 = step1.getRailway().getArrivalstop().getLocation();
    LatLonPoint point2 = step2.getTaxi().getOrigin();
    if (!point1.equals(point2)) {
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "checkRailwayToNextTaxi connect");
      return buildWalkPolyline(point1, point2);
    }
    return null;
  }

  /**
   * Used when "routeColor" is empty, for the untracked ends of a traffic-colored drive route and
   * for unknown traffic statuses.
   */
  private static String getDefaultColor() {
    return "#537edc";
  }

  /**
   * Every segment is styled from params: an empty routeColor gives the default, zIndex becomes -1
   * only when the key is absent (an explicit 0 is kept), and a routeWidth or iconWidth of 0 or
   * absent becomes 8. For example {"routeWidth":0,"zIndex":0} gives width 8 and zIndex 0. The
   * point and color lists start empty for the caller to fill.
   */
  private H5EmbedMapView.Polyline newStyledPolyline() {
    H5EmbedMapView.Polyline polyline = new H5EmbedMapView.Polyline();
    polyline.color = params.getString("routeColor");
    if (TextUtils.isEmpty(polyline.color)) {
      polyline.color = getDefaultColor();
    }
    if (params.containsKey("zIndex")) {
      polyline.zIndex = params.getIntValue("zIndex");
    } else {
      polyline.zIndex = -1;
    }
    polyline.width = params.getFloatValue("routeWidth");
    if (polyline.width == 0) {
      polyline.width = 8f;
    }

    polyline.iconWidth = params.getFloatValue("iconWidth");
    if (polyline.iconWidth == 0) {
      polyline.iconWidth = 8f;
    }
    polyline.iconPath = params.getString("iconPath");

    polyline.points = new ArrayList<H5EmbedMapView.Point>();
    polyline.colorList = new ArrayList<String>();
    return polyline;
  }

  /**
   * Solid straight two-point line, used for the bus-to-bus gap and for the taxi leg.
   */
  private H5EmbedMapView.Polyline buildBusPolyline(LatLonPoint pointFrom, LatLonPoint pointTo) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addBusPolyLineByLatLonPoints pointFrom = " + pointFrom.getLatitude() + "," + pointFrom.getLongitude() + " pointTo:"+pointTo.getLatitude() + "," + pointTo.getLongitude());
    H5EmbedMapView.Polyline polyline = newStyledPolyline();
    polyline.points.add(toPoint(pointFrom));
    polyline.points.add(toPoint(pointTo));
    return polyline;
  }

  /**
   * A null list still yields an empty polyline, which callers add.
   */
  private H5EmbedMapView.Polyline buildBusPolylineFromPoints(List<LatLonPoint> points) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addBusPolyLineByLatLonPoints list");
    H5EmbedMapView.Polyline polyline = newStyledPolyline();
    if (points != null) {
      for (LatLonPoint point : points) {
        polyline.points.add(toPoint(point));
      }
    }
    return polyline;
  }

  /**
   * Same as buildBusPolyline but dashed, marking walking or bridging segments.
   */
  private H5EmbedMapView.Polyline buildWalkPolyline(LatLonPoint pointFrom, LatLonPoint pointTo) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addWalkPolyLineByLatLonPoints");
    H5EmbedMapView.Polyline polyline = newStyledPolyline();
    polyline.points.add(toPoint(pointFrom));
    polyline.points.add(toPoint(pointTo));
    polyline.dottedLine = true;
    return polyline;
  }

  /**
   * One dashed polyline per walk step, so any gaps between steps stay unjoined.
   */
  private List<H5EmbedMapView.Polyline> buildWalkPolylines(List<WalkStep> points) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "addWalkPolyLinesByWalkSteps");
    List<H5EmbedMapView.Polyline> polylines = new ArrayList<H5EmbedMapView.Polyline>();
    for (WalkStep step : points) {
      List<LatLonPoint> stepPolyline = step.getPolyline();
      H5EmbedMapView.Polyline polyline = newStyledPolyline();
      polyline.dottedLine = true;
      for (LatLonPoint item : stepPolyline) {
        polyline.points.add(toPoint(item));
      }
      polylines.add(polyline);
    }
    return polylines;
  }

  /**
   * Lets the gap helpers return null when no bridge is needed.
   */
  private static void addPolylineIfNotNull(List<H5EmbedMapView.Polyline> polylines, H5EmbedMapView.Polyline polyline) {
    if (polyline != null) {
      polylines.add(polyline);
    }
  }

  /**
   * Connects departure, via stops in order, then arrival with straight segments between station
   * locations; two via stops give four points and three segments.
   */
  private H5EmbedMapView.Polyline buildRailwayPolyline(RouteRailwayItem railwayItem) {
    List<RailwayStationItem> lines = new ArrayList<RailwayStationItem>();
    lines.add(railwayItem.getDeparturestop());
    lines.addAll(railwayItem.getViastops());
    lines.add(railwayItem.getArrivalstop());
    List<LatLonPoint> linesLatLon = new ArrayList<LatLonPoint>();
    for (RailwayStationItem item : lines) {
      linesLatLon.add(item.getLocation());
    }
    return buildBusPolylineFromPoints(linesLatLon);
  }

  /**
   * The failure body carries the raw rCode, so a code of 1000 with no usable path reports success
   * false with errorCode 1000.
   */
  private void sendRouteResult(boolean success, float distance, float duration, int errorCode) {
    JSONObject body = new JSONObject();
    if (success) {
      body.put("success", true);
      body.put("distance", distance);
      body.put("duration", duration);
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "distance = " + distance + " duration" + duration);
    } else {
      body.put("success", false);
      body.put("errorCode", errorCode);
    }
    bridgeContext.sendBridgeResult(body);
  }

  /**
   * Reports passStationNum plus one, so a line with 3 passed stations shows 4.
   */
  private static String describeBusLine(RouteBusLineItem line) {
    return "("+line.getDepartureBusStation().getBusStationName()+"-->"+line.getArrivalBusStation().getBusStationName()+") 经过"+(line.getPassStationNum()+1)+"站";
  }

  /**
   * Only the first path is drawn. success becomes true before the drawing starts, and any
   * exception during drawing resets it to false. For each step except the last, the checks against
   * the next step are independent, so more than one may fire for one pair, each adding gap
   * connectors and transfer points; the last step is checked only for walk to bus line.
   */
  private void onBusRouteResult(BusRouteResult result, int rCode) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "busRouteSearched errorCode = " + rCode);
    boolean success = false;
    float totalDistance = 0f, totalDuration = 0f;
    if (rCode == 1000 && result != null) {
      try {
        if (result.getPaths() != null) {
          if (result.getPaths().size() > 0) {
            BusPath busPath = result.getPaths().get(0);
            if (null != busPath) {
              success = true;
              totalDistance += busPath.getDistance();
              totalDuration += busPath.getDuration();
              List<H5EmbedMapView.Polyline> polylines = new ArrayList<H5EmbedMapView.Polyline>(1);
              boolean upPointSet = false;
              List<BusStep> busSteps = busPath.getSteps();
              for (int i = 0; i < busSteps.size(); i++) {
                BusStep step = busSteps.get(i);
                // The pair checks below are not exclusive; a bus step followed by a step holding
                // both walk and railway triggers both the bus-to-walk and the bus-to-railway
                // checks.
                if (i < busSteps.size()-1) { // check transfer point
                  BusStep nextStep = busSteps.get(i+1);
                  if (step.getWalk() != null && step.getBusLine() != null) { // walk->bus-line
                    addPolylineIfNotNull(polylines, walkToBusLine(step));
                    transferPoints.add(firstPointOfBusLine(step));
                  }
                  if (step.getBusLine() != null && nextStep.getWalk() != null && nextStep.getWalk().getSteps().size() > 0) { // bus-line->walk
                    addPolylineIfNotNull(polylines, busLineToNextWalk(step, nextStep));
                    transferPoints.add(lastPointOfBusLine(step));
                  }
                  // Bus to bus is treated as a direct transfer only when the next step has no walk
                  // part; otherwise the bus-to-walk branch handles it.
                  if (step.getBusLine() != null && nextStep.getWalk() == null && nextStep.getBusLine() != null) { // bus-line->bus-line
                    addPolylineIfNotNull(polylines, busEndToNextBusStart(step, nextStep));
                    transferPoints.add(lastPointOfBusLine(step));
                    transferPoints.add(firstPointOfBusLine(nextStep));
                  }
                  if (step.getBusLine() != null && nextStep.getRailway() != null) { // bus-line->railway
                    addPolylineIfNotNull(polylines, busLineToNextRailway(step, nextStep));
                    transferPoints.add(lastPointOfBusLine(step));
                    transferPoints.add(nextStep.getRailway().getDeparturestop().getLocation());
                  }
                  if (nextStep.getWalk() != null && nextStep.getWalk().getSteps().size() > 0 && step.getRailway() != null) { // railway->walk
                    addPolylineIfNotNull(polylines, railwayToNextWalk(step, nextStep));
                    transferPoints.add(step.getRailway().getArrivalstop().getLocation());
                  }
                  if (nextStep.getRailway() != null && step.getRailway() != null) { // railway->railway
                    addPolylineIfNotNull(polylines, railwayToNextRailway(step, nextStep));
                    transferPoints.add(step.getRailway().getArrivalstop().getLocation());
                    transferPoints.add(nextStep.getRailway().getDeparturestop().getLocation());
                  }
                  if (step.getRailway() != null && nextStep.getTaxi() != null) { // railway->taxi
                    addPolylineIfNotNull(polylines, railwayToNextTaxi(step, nextStep));
                    transferPoints.add(step.getRailway().getArrivalstop().getLocation());
                    transferPoints.add(nextStep.getTaxi().getOrigin());
                  }
                } else { // only check walk->busline first point for last step
                  if (step.getWalk() != null && step.getBusLine() != null) { // walk->bus-line
                    addPolylineIfNotNull(polylines, walkToBusLine(step));
                    transferPoints.add(firstPointOfBusLine(step));
                  }
                }
                // Walk parts are drawn dashed per step; a step with no walk, bus line, railway or
                // taxi falls back to a dashed line straight from start to end.
                if (step.getWalk() != null && step.getWalk().getSteps().size() > 0) {
                  polylines.addAll(buildWalkPolylines(step.getWalk().getSteps()));
                } else if (step.getBusLine() == null && step.getRailway() == null && step.getTaxi() == null) {
                  LoggerFactory.getTraceLogger().info("H5EmbedMapView", "无规划信息，直接连接起点和终点");
                  addPolylineIfNotNull(polylines, buildWalkPolyline(startPoint, endPoint));
                }
                // upPoint is fixed by the first vehicle leg, bus or railway, while downPoint is
                // reassigned on every leg and so ends at the last leg's exit.
                if (step.getBusLine() != null) {
                  RouteBusLineItem busline = step.getBusLine();
                  if (!upPointSet) {
                    List<LatLonPoint> polyline = busline.getPolyline();
                    if (polyline != null && polyline.size() > 0) {
                      upPoint = polyline.get(0);
                      upPointSet = true;
                    }
                  }
                  downPoint = lastPointOfBusLine(step);
                  addPolylineIfNotNull(polylines, buildBusPolylineFromPoints(busline.getPolyline()));
                  if (i == busSteps.size() - 1) {
                    // 连接最后一个公交站和终点
                    addPolylineIfNotNull(polylines, buildWalkPolyline(lastPointOfBusLine(step), endPoint));
                  }

                  BusStationItem departureStation = busline.getDepartureBusStation();
                  // Bus titles use the line name and the stop summary, keyed by the departure
                  // station's location.
                  transferInfos.put(departureStation.getLatLonPoint(), new Pair<String, String>(busline.getBusLineName(), describeBusLine(busline)));
                }
                if (step.getRailway() != null) {
                  RouteRailwayItem railway = step.getRailway();
                  if (!upPointSet) {
                    upPoint = railway.getDeparturestop().getLocation();
                    upPointSet = true;
                  }
                  downPoint = railway.getArrivalstop().getLocation();
                  addPolylineIfNotNull(polylines, buildRailwayPolyline(step.getRailway()));

                  if (i == busSteps.size() - 1) {
                    // 连接最后一个火车站和终点
                    addPolylineIfNotNull(polylines, buildWalkPolyline(railway.getArrivalstop().getLocation(), endPoint));
                  }

                  // Railway stops get two entries, boarding at departure and alighting at arrival,
                  // each with the railway name as snippet.
                  transferInfos.put(railway.getDeparturestop().getLocation(), new Pair<String, String>(railway.getDeparturestop().getName() + "上车", railway.getName()));
                  transferInfos.put(railway.getArrivalstop().getLocation(), new Pair<String, String>(railway.getArrivalstop().getName() + "下车", railway.getName()));
                }
                if (step.getTaxi() != null) {
                  addPolylineIfNotNull(polylines, buildBusPolyline(step.getTaxi().getOrigin(), step.getTaxi().getDestination()));
                  // The taxi leg is drawn solid from origin to destination, and its origin gets a
                  // title built from getmSname.
                  transferInfos.put(step.getTaxi().getOrigin(), new Pair<String, String>(step.getTaxi().getmSname() + "打车", "到终点"));
                }
              }
              // Draws the overlays into this.polylines, then keeps the same Polyline objects in
              // polylineData for restoreRoute.
              H5MapUtils.setPolyline(context, page, aMap, polylines, this.polylines, true);
              polylineData.clear();
              polylineData.addAll(polylines);
              addStartAndEndMarkers();
              addUpAndDownMarkers();
              // List.remove removes only the first equal entry, so the boarding and alighting
              // points are not drawn again as transfer markers; a second equal entry would stay.
              transferPoints.remove(upPoint);
              transferPoints.remove(downPoint);
              addTransferMarkers();
              // Runs after setPolyline because the bounds are built from the drawn overlays.
              fitRouteBounds();
            }
          }
        }
      } catch (Throwable e) {
        success = false;
        LoggerFactory.getTraceLogger().error("H5EmbedMapView", e);
      }
    }
    // Sent on every outcome, including a non-1000 code, a null result or an exception while
    // drawing.
    sendRouteResult(success, totalDistance, totalDuration, rCode);
  }

  /**
   * Builds one polyline of start, every step vertex in order and end; if the steps are null the
   * polyline stays empty but the result still counts as success.
   */
  private void onRideRouteResult(RideRouteResult result, int rCode) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "rideRouteSearched errorCode = " + rCode);
    boolean success = false;
    float totalDistance = 0f, totalDuration = 0f;
    if (rCode == 1000 && result != null) {
      try {
        if (result.getPaths() != null) {
          if (result.getPaths().size() > 0) {
            RidePath ridePath = result.getPaths().get(0);
            if (null != ridePath) {
              success = true;
              totalDistance += ridePath.getDistance();
              totalDuration += ridePath.getDuration();
              List<H5EmbedMapView.Polyline> polylines = new ArrayList<H5EmbedMapView.Polyline>(1);
              H5EmbedMapView.Polyline hpolyline = newStyledPolyline();
              polylines.add(hpolyline);
              List<H5EmbedMapView.Point> points = new ArrayList<H5EmbedMapView.Point>();
              points.add(toPoint(startPoint));
              List<RideStep> rideSteps = ridePath.getSteps();
              if (rideSteps != null) {
                for (RideStep step : rideSteps) {
                  appendPoints(points, step.getPolyline());
                }
                points.add(toPoint(endPoint));
                hpolyline.points.addAll(points);
              }
              H5MapUtils.setPolyline(context, page, aMap, polylines, this.polylines, true);
              polylineData.clear();
              polylineData.addAll(polylines);
              addStartAndEndMarkers();
              fitRouteBounds();
            }
          }
        }
      } catch (Throwable e) {
        success = false;
        LoggerFactory.getTraceLogger().error("H5EmbedMapView", e);
      }
    }
    sendRouteResult(success, totalDistance, totalDuration, rCode);
  }

  /**
   * Builds one polyline and, when traffic data exists, a parallel colorList with one color per
   * segment between consecutive points; otherwise no colors are set and start, all step vertices
   * and end are joined plainly.
   */
  private void onDriveRouteResult(DriveRouteResult result, int rCode) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "driveRouteSearched errorCode = " + rCode);
    boolean success = false;
    float totalDistance = 0f, totalDuration = 0f;
    if (rCode == 1000 && result != null) {
      try {
        if (result.getPaths() != null) {
          if (result.getPaths().size() > 0) {
            DrivePath drivePath = result.getPaths().get(0);
            if (drivePath != null) {
              success = true;
              totalDistance += drivePath.getDistance();
              totalDuration += drivePath.getDuration();
              List<H5EmbedMapView.Polyline> polylines = new ArrayList<H5EmbedMapView.Polyline>(1);
              H5EmbedMapView.Polyline hpolyline = newStyledPolyline();
              polylines.add(hpolyline);
              List<DriveStep> driveSteps = drivePath.getSteps();
              List<H5EmbedMapView.Point> points = new ArrayList<H5EmbedMapView.Point>();
              if (driveSteps != null) {
                List<LatLonPoint> rawPoints = new ArrayList<LatLonPoint>();
                List<TMC> allTmc = new ArrayList<TMC>();
                for (DriveStep step : driveSteps) {
                  rawPoints.addAll(step.getPolyline());
                  allTmc.addAll(step.getTMCs());
                }
                // 有路况数据时按路况分段着色，否则直接使用各步骤的点
                if (!allTmc.isEmpty()) {
                  // 先加入起点
                  points.add(toPoint(startPoint));
                  // 补全起点和第一个路口之间的点，使用默认颜色
                  points.add(toPoint(allTmc.get(0).getPolyline().get(0)));
                  // colorList stays one shorter than the point list: start plus the first TMC
                  // point make one segment, each further TMC point adds one, and the end adds one.
                  // TMCs of 3 and 2 points give 6 points and 5 colors.
                  hpolyline.colorList.add(getDefaultColor());
                  for (int i=0; i<allTmc.size(); i++) {
                    TMC tmc = allTmc.get(i);
                    String status = getTrafficColor(tmc.getStatus());
                    List<LatLonPoint> polyline = tmc.getPolyline();
                    // TMC 返回的点第一个是和上一个 Tmc 的点是一样的，所以这里从第 2 个点开始
                    for (int j=1; j<polyline.size(); j++) {
                      points.add(toPoint(polyline.get(j)));
                      hpolyline.colorList.add(status);
                    }
                  }
                  // 最后加入终点
                  points.add(toPoint(endPoint));
                  hpolyline.colorList.add(getDefaultColor());
                } else {
                  points.add(toPoint(startPoint));
                  appendPoints(points, rawPoints);
                  points.add(toPoint(endPoint));
                }
                hpolyline.points.addAll(points);
              }
              H5MapUtils.setPolyline(context, page, aMap, polylines, this.polylines, true);
              polylineData.clear();
              polylineData.addAll(polylines);
              addStartAndEndMarkers();
              // Only drive results draw through-points, matching the ones sent in the drive query.
              addThroughMarkers();
              fitRouteBounds();
            }
          }
        }
      } catch (Throwable e) {
        success = false;
        LoggerFactory.getTraceLogger().error("H5EmbedMapView", e);
      }
    }
    sendRouteResult(success, totalDistance, totalDuration, rCode);
  }

  /**
   * Success depends on the result's start and target positions being present rather than on the
   * path itself; distance and duration are summed from the first path's steps, and pathCount is
   * the number of returned paths.
   */
  private void onWalkRouteResult(WalkRouteResult result, int rCode) {
    LoggerFactory.getTraceLogger().info("H5EmbedMapView", "walkRouteSearched errorCode = " + rCode);
    boolean success = false;
    float walkDistance = 0f;
    int walkDuration = 0, pathCount = 0;
    if (rCode == 1000 && result != null) {
      try {
        if (result.getPaths() != null) {
          if (result.getPaths().size() > 0) {
            WalkPath walkPath = result.getPaths().get(0);
            LatLonPoint startPos = result.getStartPos();
            LatLonPoint targetPos = result.getTargetPos();
            if (startPos != null && targetPos != null) {
              success = true;
              pathCount = result.getPaths().size();
              List<WalkStep> steps = walkPath.getSteps();
              if (steps != null && steps.size() > 0) {
                for (WalkStep walkStep : steps) {
                  walkDistance += walkStep.getDistance();
                  walkDuration += walkStep.getDuration();
                }
              }

              List<H5EmbedMapView.Polyline> polylines = new ArrayList<H5EmbedMapView.Polyline>(1);
              H5EmbedMapView.Polyline hpolyline = newStyledPolyline();
              polylines.add(hpolyline);
              List<H5EmbedMapView.Point> points = new ArrayList<H5EmbedMapView.Point>();
              List<WalkStep> walkSteps = walkPath.getSteps();
              if (walkSteps != null && walkSteps.size() > 0) {
                WalkStep last = null;
                points.add(toPoint(startPoint));
                for (WalkStep curStep : walkSteps) {
                  // Bridges any gap between consecutive steps before appending the current step's
                  // vertices.
                  appendWalkConnection(points, last, curStep);
                  appendPoints(points, curStep.getPolyline());
                  last = curStep;
                }
                points.add(toPoint(endPoint));
                hpolyline.points.addAll(points);
              }
              H5MapUtils.setPolyline(context, page, aMap, polylines, this.polylines, true);
              polylineData.clear();
              polylineData.addAll(polylines);
              addStartAndEndMarkers();
              fitRouteBounds();
            }
          }
        }
      } catch (Throwable e) {
        success = false;
        LoggerFactory.getTraceLogger().error("H5EmbedMapView", e);
      }
    }

    // Built here instead of through sendRouteResult so that pathCount and the walk-prefixed keys
    // can be added; "distance" and "duration" repeat the same values for callers that read the
    // generic keys.
    JSONObject body = new JSONObject();
    if (success) {
      body.put("success", true);
      body.put("pathCount", pathCount);
      body.put("walkDistance", walkDistance);
      body.put("walkDuration", walkDuration);
      body.put("distance", walkDistance);
      body.put("duration", walkDuration);
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "walkDistance = " + walkDistance + " walkDuration" + walkDuration +" pathCount =" +pathCount);
    } else {
      body.put("success", false);
      body.put("errorCode", rCode);
    }
    bridgeContext.sendBridgeResult(body);
  }

  /**
   * Opens the info window only for markers with a title or snippet, that is transfer, boarding and
   * alighting markers, not start, end or through markers; returning false does not report the
   * click as consumed.
   */
  private AdapterAMap.OnAdapterMarkerClickListener markerClickListener =
      new AdapterAMap.OnAdapterMarkerClickListener() {
        @Override
        public boolean onMarkerClick(AdapterMarker marker) {
          if (!TextUtils.isEmpty(marker.getTitle()) || !TextUtils.isEmpty(marker.getSnippet())) {
            marker.showInfoWindow();
          }
          return false;
        }
      };
}
