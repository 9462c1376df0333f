{
    "flurry_statistic_enabled": false,
    "must_change_profile": true,
    "get_banner_info_from_xml": false,
    "single_category": false,
    "show_misc_category": false,
    "flurry_release_key": "",
    "banner_title": "",
    "banner_url": "",
    "user_id": "demo-publisher",
    "category_id": "",
    "server_url": "http://127.0.0.1:8765/"
}
