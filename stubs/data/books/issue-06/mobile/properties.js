{
 "name": "Issue 6",
 "ident": "issue-06",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 3,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF"
  },
  "1": {
   "BGColor": "#9DA5F2"
  },
  "2": {
   "BGColor": "#6974D3"
  },
  "3": {
   "BGColor": "#3F4BB5"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   },
   {
    "name": "Page 2",
    "page": 2
   },
   {
    "name": "Page 3",
    "page": 3
   }
  ]
 }
}
